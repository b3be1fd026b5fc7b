/*
 * Collects dialog settings in public fields and copies them onto a MyAlertController in apply().
 * apply() sets title, buttons, message, custom view and flags. It calls createListView when items,
 * a cursor or an adapter is given. createListView picks an adapter from the choice mode and data
 * source and wires click listeners that report through the controller's dialogInterface. It then
 * stores the list and adapter on the controller. Most fields are read once in apply(), but the
 * list callbacks read the listeners and checkedItems through this object each time rows are bound
 * or clicked.
 */
package com.drarivik.cyrero.ui.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;

public class DialogParams {
    /**
     * Defaults to true, unlike the other highlight flags, and apply() always copies it.
     */
    public boolean negativeHighlight = true;
    public boolean positiveWarning;
    public boolean positiveHighlight;
    public boolean logoMode;
    public CharSequence title;
    public boolean insetPadding;
    public CharSequence subtitle;
    public View customTitle;
    public boolean showTitle;

    public CharSequence message;
    
    public boolean cancelable;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnKeyListener keyListener;

    /**
     * Each dismiss flag reaches the controller only when its button's text is set.
     */
    public boolean positiveDismiss = true;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public boolean negativeDismiss = true;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public boolean neutralDismiss = true;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;

    /**
     * showTitle starts true. The inflater comes from this context and is used for the list
     * layouts.
     */
    public DialogParams(Context context) {
        this.context = context;
        this.showTitle = true;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final Context context;
    public final LayoutInflater inflater;

    public CharSequence[] items;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener itemClickListener;

    public View view;
    public int viewPaddingLeft;
    public int viewPaddingTop;
    public int viewPaddingRight;
    public int viewPaddingBottom;
    public boolean customPaddingRemoved;

    public boolean hasViewPadding = false;

    /**
     * The value -1 means no item starts checked, and it is handed to the controller as is.
     */
    public int checkedItem = -1;

    /**
     * Indexed by item position. In multi-choice mode it is read to mark rows checked and updated
     * in place on each click.
     */
    public boolean[] checkedItems;
    public boolean isMultiChoice;

    public Cursor cursor;
    public String labelColumn;
    public String isCheckedColumn;
    public boolean isSingleChoice;

    public AdapterView.OnItemSelectedListener itemSelectedListener;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public boolean recycleOnMeasure = true;
    public ListViewInitializer listViewInitializer;
    /**
     * Only a false value is passed on, so the controller keeps its own setting when this is true.
     */
    public boolean autoDismiss = true;
    public boolean transparentBackground;
    public boolean useAlternateScroll;

    public int iconId = 0;
    public boolean limitHeight;


    public void apply(MyAlertController dialog) 
    {
        // A custom title replaces title, subtitle and logo mode, and none of those three is
        // applied when it is set.
        if (this.customTitle != null) {
            dialog.setCustomTitle(this.customTitle);
        } else {
            if (title != null) {
                dialog.setTitle(this.title);
            }
            if (subtitle != null) {
                dialog.setSubtitle(this.subtitle);
            }
            dialog.setLogoMode(this.logoMode);
        }

        dialog.setInsetPadding(this.insetPadding);
        dialog.setNegativeHighlight(this.negativeHighlight);
        dialog.setPositiveWarning(this.positiveWarning);
        dialog.setPositiveHighlight(this.positiveHighlight);

        if (message != null) {
            dialog.setMessage(message);
        }

        // A button is added only when its text is non-null, so a listener alone adds nothing.
        if (this.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    this.positiveText, this.positiveListener, null);
            dialog.positiveDismiss = this.positiveDismiss;
        }

        if (this.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    this.negativeText, this.negativeListener, null);
            dialog.negativeDismiss = this.negativeDismiss;
        }

        if (this.neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                    this.neutralText, this.neutralListener, null);
            dialog.neutralDismiss = this.neutralDismiss;
        }

        // Only true is forwarded, so false leaves the controller's cancelable setting untouched.
        if (this.cancelable) {
            dialog.setCancelable(true);
        }

        // Any one of the three list sources is enough to build the list.
        if (this.items != null || this.cursor != null || this.adapter != null) {
            createListView(dialog);
        }

        if (this.view != null) {
            // The four padding values are used only when hasViewPadding is set and are ignored
            // otherwise.
            if (this.hasViewPadding) {
                dialog.setViewWithPadding(this.view, this.viewPaddingLeft, this.viewPaddingTop,
                                          this.viewPaddingRight, this.viewPaddingBottom);
            } else {
                dialog.setView(this.view);
            }
            dialog.setCustomPaddingRemoved(this.customPaddingRemoved);
        }
        if (!this.autoDismiss) {
            dialog.autoDismiss = false;
        }
        dialog.transparentBackground = this.transparentBackground;
        dialog.useAlternateScroll = this.useAlternateScroll;
        dialog.limitHeight = this.limitHeight;
    }

    private void createListView(
        final MyAlertController dialog) {
        // The layout's root must be a RecycleListView, or the cast fails.
        final MyAlertController.RecycleListView listView
            = (MyAlertController.RecycleListView) inflater.inflate(
                LayoutResourceIds.photostrim_tag_select_dialog,
                    null);
        ListAdapter adapter;

        // Multi-choice ignores the adapter field and uses items or the cursor.
        if (this.isMultiChoice) {
            if (cursor == null) {
                adapter = new ArrayAdapter<CharSequence>(context,
                                LayoutResourceIds.photostrim_tag_select_dialog_multichoice, ViewIds.text1,
                                        items) {
                    @Override
					public View getView(int position, View convertView,
                            ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        ViewUtils.prepareView(view);
                        // Only ever sets rows checked. With checkedItems {false, true}, binding
                        // position 1 checks row 1, and row 0 keeps whatever state the list already
                        // had.
                        if (DialogParams.this.checkedItems != null) {
                            boolean isItemChecked = DialogParams.this.checkedItems[position];
                            if (isItemChecked) {
                                listView.setItemChecked(position, true);
                            }
                        }
                        return view;
                    }
                };
            } else {
                adapter = new CursorAdapter(context, cursor, false) {

                    // Column indexes are looked up once when the adapter is created.
                    // getColumnIndexOrThrow throws IllegalArgumentException if labelColumn or
                    // isCheckedColumn is missing.
                    private final int labelIndex;
                    private final int isCheckedIndex;

                    {
                        final Cursor cursor = getCursor();
                        labelIndex = cursor.getColumnIndexOrThrow(DialogParams.this.labelColumn);
                        isCheckedIndex = cursor
                                .getColumnIndexOrThrow(DialogParams.this.isCheckedColumn);
                    }

                    @Override
					public void bindView(View view, Context context, Cursor cursor) {
                        CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
                        text.setText(cursor.getString(labelIndex));
                        // A row is checked when its column value is exactly 1, and any other value
                        // unchecks it.
                        listView.setItemChecked(cursor.getPosition(), cursor.getInt(isCheckedIndex) == 1);
                    }

                    @Override
					public View newView(Context context, Cursor cursor, ViewGroup parent) {
                        return inflater.inflate(
                                LayoutResourceIds.photostrim_tag_select_dialog_multichoice, parent, false);
                    }

                };
            }
        } else {
            // A cursor wins over a supplied adapter, and items are used only when neither is
            // present.
            int layout = this.isSingleChoice ? LayoutResourceIds.photostrim_tag_select_dialog_singlechoice : LayoutResourceIds.photostrim_tag_select_dialog_item;
            if (cursor == null) {
                adapter = this.adapter != null ? this.adapter
                        : new ArrayAdapter<CharSequence>(context, layout, ViewIds.text1, items);
            } else {
                adapter = new SimpleCursorAdapter(context, layout, cursor, new String[]{
                        labelColumn
                }, new int[]{
                        android.R.id.text1
                });
            }
        }

        // Runs before listeners and choice mode are set, so those later calls override matching
        // settings made here.
        if (this.listViewInitializer != null) {
            this.listViewInitializer.initialize(listView);
        }

        // The adapter is stored on the controller here, not set on the list.
        dialog.adapter = adapter;
        dialog.checkedItem = this.checkedItem;
        if (this.itemClickListener != null) {
            // An item click listener takes precedence over the multi-choice listener, and only one
            // of them is attached.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    DialogParams.this.itemClickListener.onClick(dialog.dialogInterface, position);
                    // Single-choice lists stay open after a click. All others are dismissed right
                    // after the listener runs.
                    if (!DialogParams.this.isSingleChoice) {
                        dialog.dialogInterface.dismiss();
                    }
                }
            });
        } else if (this.multiChoiceListener != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Copies the list's new checked state into checkedItems before notifying the
                    // listener.
                    if (DialogParams.this.checkedItems != null) {
                        DialogParams.this.checkedItems[position] = listView.isItemChecked(position);
                    }
                    DialogParams.this.multiChoiceListener.onClick(
                            dialog.dialogInterface, position, listView.isItemChecked(position));
                }
            });
        }

        if (this.itemSelectedListener != null) {
            listView.setOnItemSelectedListener(this.itemSelectedListener);
        }

        // If both choice flags are set, single choice is applied.
        if (this.isSingleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else if (this.isMultiChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        // Copied from recycleOnMeasure, which defaults to true.
        listView.recycleEnabled = recycleOnMeasure;
        dialog.listView = listView;
    }
}
