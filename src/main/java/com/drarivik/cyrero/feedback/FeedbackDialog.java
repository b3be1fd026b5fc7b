/*
 * Builds fixed lists of feedback choices, each pairing a string resource label with a numeric
 * code. It shows one of these lists as a single-choice list inside a CustomDialog. The constructor
 * fills every list once and uses isGlobalBackup to choose between two label sets for the tag and
 * IM lists. show maps a type number to a list, and showDialog binds that list to a new
 * FeedbackAdapter. When OK is pressed, the type and the adapter's selected item go to the listener
 * from setListener. Because every adapter works on the same list objects, selection flags carry
 * over from one showing to the next.
 */
package com.drarivik.cyrero.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cyrero.ui.dialog2.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDialog {
    /**
     * Each list starts empty and is filled in place by its build method. That method returns the
     * same object, so the constructor's assignments keep it.
     */
    private List<FeedbackItem> mTypeItems = new ArrayList<FeedbackItem>();
    private List<FeedbackItem> mQuestionItems = new ArrayList<FeedbackItem>();
    private List<FeedbackItem> mIMItems = new ArrayList<FeedbackItem>();
    private List<FeedbackItem> mExtendedTypeItems = new ArrayList<FeedbackItem>();
    private List<FeedbackItem> mSecretPhotoItems = new ArrayList<FeedbackItem>();
    private List<FeedbackItem> mTagItems = new ArrayList<FeedbackItem>();
    /**
     * Package-private. While it is null, OK presses report nothing.
     */
    FeedbackListener listener;
    private Context mContext;

    /**
     * Each builder appends to its field list, so a second call would duplicate entries. The
     * constructor is the only caller.
     */
    public FeedbackDialog(Context context, String[] questionTitles, boolean isGlobalBackup) {
        mContext = context;
        mTypeItems = buildTypeItems();
        mIMItems = buildImItems(isGlobalBackup);

        mQuestionItems = buildQuestionItems();
        mExtendedTypeItems = buildExtendedTypeItems();
        mSecretPhotoItems = buildSecretPhotoItems();
        mTagItems = buildTagItems(isGlobalBackup);
    }
    
    /**
     * Delegates with no question titles.
     */
    public FeedbackDialog(final Context context, boolean isGlobalBackup) {
        this(context, null, isGlobalBackup);
    }

    /**
     * Labels and codes are paired by index, so the two arrays must stay equal in length: 11
     * entries for the global set, 8 for the other. For example, the third global label, Wi-Fi,
     * gets code 268. If codes is shorter than labelIds, the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<FeedbackItem> buildTagItems(boolean isGlobalBackup) {
        int[] labelIds;
        int[] codes;
        if (isGlobalBackup) { //国际版
            labelIds = new int[]{
                    CmBackupSdkResourceIds.photostrim_tag_feedback_private_browsing,// Private
                                                                     // Browsing
                    CmBackupSdkResourceIds.photostrim_tag_feedback_applock,// AppLock
                    CmBackupSdkResourceIds.photostrim_tag_feedback_wifi,// Wi-Fi
                    CmBackupSdkResourceIds.photostrim_tag_feedback_scan_false_positive,// Scan:
                                                                        // False
                                                                        // Positive
                    CmBackupSdkResourceIds.photostrim_tag_feedback_callblock,// CallBlock
                    CmBackupSdkResourceIds.photostrim_tag_feedback_photos_lost,// Photos
                                                                   // lost
                    CmBackupSdkResourceIds.photostrim_tag_feedback_battery_drain,// Battery
                                                                     // drain
                    CmBackupSdkResourceIds.photostrim_tag_feedback_ad,// AD
                    CmBackupSdkResourceIds.photostrim_tag_feedback_backup,// Backup
                    CmBackupSdkResourceIds.photostrim_tag_feedback_suggestions,// Suggestions
                    CmBackupSdkResourceIds.photostrim_tag_feedback_type_ohters,// Others

            };
            codes = new int[]{
                    284, 247, 268, 246, 250, 278, 253, 249, 252, 279, 255
            };
        }
        else {//国内版
            labelIds = new int[] {
                    CmBackupSdkResourceIds.photostrim_tag_feedback_scan_false_positive,// Scan:
                                                                        // False
                                                                        // Positive
                    CmBackupSdkResourceIds.photostrim_tag_feedback_applock,// AppLock
                    CmBackupSdkResourceIds.photostrim_tag_feedback_annoy_notification,// 弹窗提醒
                    CmBackupSdkResourceIds.photostrim_tag_feedback_ad,// AD
                    CmBackupSdkResourceIds.photostrim_tag_feedback_callblock,// CallBlock
                    CmBackupSdkResourceIds.photostrim_tag_feedback_battery_drain,// Battery
                    CmBackupSdkResourceIds.photostrim_tag_feedback_app_crash,// 应用崩溃
                    CmBackupSdkResourceIds.photostrim_tag_feedback_type_ohters,// Others
            };
            codes = new int[] {
                    246, 247, 248, 249, 250, 253, 254, 255
            };
        }
        
        // The index counts through labelIds in order, so the display order is the order of the
        // array.
        int index = 0;
        for (int id : labelIds) {
            FeedbackItem item = new FeedbackItem();
            item.labelRes = id;
            item.code = codes[index];
            mTagItems.add(item);
            index++;
        }
        return mTagItems;
    }
    
    /**
     * Three fixed entries with codes 243 to 245. The last one reuses the generic others label.
     */
    private List<FeedbackItem> buildSecretPhotoItems() {
        FeedbackItem dataLossItem = new FeedbackItem();
        dataLossItem.code = 243;
        dataLossItem.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_secret_photo_loss;

        FeedbackItem functionError = new FeedbackItem();
        functionError.code = 244;
        functionError.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_secret_unable_to_decrypt_photos;

        FeedbackItem idea = new FeedbackItem();
        idea.code = 245;
        idea.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_ohters;

        mSecretPhotoItems.add(dataLossItem);
        mSecretPhotoItems.add(functionError);
        mSecretPhotoItems.add(idea);

        return mSecretPhotoItems;
    }
    
    /**
     * Three find-phone entries with codes 237 to 239, followed by four general entries with codes
     * 212 to 215 like those in buildTypeItems. These are separate objects, so a selection in one
     * list does not mark the other.
     */
    private List<FeedbackItem> buildExtendedTypeItems() {
        FeedbackItem findphone_locate = new FeedbackItem();
        findphone_locate.code = 237;
        findphone_locate.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_find_phone_locate;

        FeedbackItem findphone_lock = new FeedbackItem();
        findphone_lock.code = 238;
        findphone_lock.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_find_phone_lock;

        FeedbackItem findphone_yell = new FeedbackItem();
        findphone_yell.code = 239;
        findphone_yell.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_find_phone_yell;
        
        FeedbackItem dataLossItem = new FeedbackItem();
        dataLossItem.code = 212;
        dataLossItem.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_data_loss;

        FeedbackItem functionError = new FeedbackItem();
        functionError.code = 213;
        functionError.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_functional_errors;

        FeedbackItem idea = new FeedbackItem();
        idea.code = 214;
        idea.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_ideas;

        FeedbackItem others = new FeedbackItem();
        others.code = 215;
        others.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_ohters;

        mExtendedTypeItems.add(findphone_locate);
        mExtendedTypeItems.add(findphone_lock);
        mExtendedTypeItems.add(findphone_yell);
        
        mExtendedTypeItems.add(dataLossItem);
        mExtendedTypeItems.add(functionError);
        mExtendedTypeItems.add(idea);
        mExtendedTypeItems.add(others);
        return mExtendedTypeItems;
    }

    /**
     * Four general entries with codes 212 to 215, in display order.
     */
    private List<FeedbackItem> buildTypeItems() {
        FeedbackItem dataLossItem = new FeedbackItem();
        dataLossItem.code = 212;
        dataLossItem.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_data_loss;

        FeedbackItem functionError = new FeedbackItem();
        functionError.code = 213;
        functionError.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_functional_errors;

        FeedbackItem idea = new FeedbackItem();
        idea.code = 214;
        idea.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_ideas;

        FeedbackItem others = new FeedbackItem();
        others.code = 215;
        others.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_ohters;

        mTypeItems.add(dataLossItem);
        mTypeItems.add(functionError);
        mTypeItems.add(idea);
        mTypeItems.add(others);
        return mTypeItems;
    }

    /**
     * The codes are not sequential in display order: 227, 233, 229, then 230.
     */
    private List<FeedbackItem> buildQuestionItems() {
        FeedbackItem dataLossItem = new FeedbackItem();
        dataLossItem.code = 227;
        dataLossItem.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_question_type_notification_reminder;

        FeedbackItem functionError = new FeedbackItem();
        functionError.code = 233;
        functionError.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_question_type_passcode;

        FeedbackItem idea = new FeedbackItem();
        idea.code = 229;
        idea.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_question_type_tool_box;

        FeedbackItem others = new FeedbackItem();
        others.code = 230;
        others.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_type_ohters;

        mQuestionItems.add(dataLossItem);
        mQuestionItems.add(functionError);
        mQuestionItems.add(idea);
        mQuestionItems.add(others);
        return mQuestionItems;
    }

    /**
     * IM entries set only labelRes, so every code stays at the int default 0. A listener receiving
     * one can tell them apart only by label. The global branch gives five entries and the other
     * branch gives three.
     */
    private List<FeedbackItem> buildImItems(boolean isGlobalBackup) {
        if (isGlobalBackup) {// 国际版
            FeedbackItem dataLossItem = new FeedbackItem();
            dataLossItem.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_im_type_email;

            FeedbackItem functionError = new FeedbackItem();
            functionError.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_im_type_whatsapp;

            FeedbackItem idea = new FeedbackItem();
            idea.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_im_type_skype;

            FeedbackItem others = new FeedbackItem();
            others.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_im_type_line;

            FeedbackItem hangouts = new FeedbackItem();
            hangouts.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_im_type_hangouts;

            mIMItems.add(dataLossItem);
            mIMItems.add(functionError);
            mIMItems.add(idea);
            mIMItems.add(others);
            mIMItems.add(hangouts);
        } else {// 国内版
            FeedbackItem dataLossItem = new FeedbackItem();
            dataLossItem.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_im_type_email;

            FeedbackItem functionError = new FeedbackItem();
            functionError.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_im_type_wechat;

            FeedbackItem idea = new FeedbackItem();
            idea.labelRes = CmBackupSdkResourceIds.photostrim_tag_feedback_im_type_qq;

            mIMItems.add(dataLossItem);
            mIMItems.add(functionError);
            mIMItems.add(idea);
        }
        return mIMItems;
    }

    /**
     * Types 1 to 5 each show their own list. Types 6, 7 and 9 all show the tag list. Any other
     * value, including 8, shows nothing.
     */
    public void show(final int type) {

        switch (type) {
        case 1:
            showDialog(type, mTypeItems);
            break;
        case 2:
            showDialog(type, mIMItems);
            break;
        case 3:
            showDialog(type, mQuestionItems);
            break;
        case 4:
            showDialog(type, mExtendedTypeItems);
            break;
        case 5:
            showDialog(type, mSecretPhotoItems);
            break;
        case 6:
            showDialog(type, mTagItems);
            break;
        case 7:
            showDialog(type, mTagItems);
            break;
        case 9:
            showDialog(type, mTagItems);
            break;
        default:
            break;
        }
    }

    /**
     * Returns without showing anything if there is no context. Pressing OK without tapping a row
     * reports any item still flagged from an earlier showing of the same list.
     */
    private void showDialog(final int type, List<FeedbackItem> items) {
        if (null == mContext) {
            return;
        }

        CustomDialog dialog = new CustomDialog(mContext);
        // Passing a null listener to the cancel button dismisses the dialog without reporting, but
        // the selection flags set so far are left as they are.
        dialog.setNegativeButton(mContext.getString(CmBackupSdkResourceIds.photostrim_tag_feedback_btn_cancel), null);

        // Created before the positive button so the OK handler can capture this same adapter.
        final FeedbackAdapter adapter = new FeedbackAdapter(mContext);

        dialog.setPositiveButton(mContext.getString(CmBackupSdkResourceIds.photostrim_tag_feedback_btn_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is reported if no listener is set or no row is flagged.
                        if (null != listener && adapter.getSelectedItem() != null) {
                            listener.onItemSelected(type, adapter.getSelectedItem());
                        }
                    }
                });

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contetnView = inflater.inflate(
                LayoutResourceIds.photostrim_tag_feedback_dialog, null);

        // Only the IM list replaces the layout's default title text.
        if (type == 2) {
            TextView titleTV = (TextView) contetnView.findViewById(ViewIds.tv_title);
            titleTV.setText(CmBackupSdkResourceIds.photostrim_tag_feedback_select_im_type);
        }

        ListView listView = (ListView) contetnView
                .findViewById(ViewIds.listviewid);
        // The items are set before the adapter is attached, so the ListView gets the right count
        // on its first layout.
        adapter.setItems(items);
        listView.setAdapter(adapter);

        dialog.setContentView(contetnView);

        dialog.show();
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

}
