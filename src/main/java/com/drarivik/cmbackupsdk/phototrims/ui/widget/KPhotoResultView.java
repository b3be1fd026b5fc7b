/*
 * A result page with a top area (state icon and text) above a list of ResultItem rows, whose first
 * row is a spacer header. bindGroup finds the children, installs the adapter and schedules an
 * entrance sequence. The icon scales in, the text fades and slides up, then the top area moves up
 * while the list slides in from the bottom. Until that ends, list drags are swallowed. Afterwards,
 * scrolling the header drives the top area's offset and alpha. A DialogCallback gets onSelected
 * with a state code and onConfirmed when the top area has finished moving. setTitleHeight should
 * be called before the first layout pass because totalHeight includes it.
 */
package com.drarivik.cmbackupsdk.phototrims.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cleanmaster.security.util.DimenUtils;
import com.drarivik.cleanmaster.ui.resultpage.ResultGroup;
import com.drarivik.cleanmaster.ui.resultpage.item.ResultAdapter;
import com.drarivik.cleanmaster.ui.resultpage.item.ResultItem;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.DimenResources;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class KPhotoResultView extends RelativeLayout {
    ListView listView;
    ImageView stateIcon;
    TextView stateText;
    private ImageView arrow;

    View topView;
    View listBackground;
    View headerView;

    /**
     * When true, the header spacer collapses to zero height and scroll-driven effects are skipped.
     */
    boolean headerHidden = false;
    /**
     * Set only when the list slide-in ends; gates touch blocking and onListScrolled.
     */
    boolean animationFinished = false;
    int listHeight = 0;
    int totalHeight = 0;
    /**
     * Header spacer height: listHeight minus 70% of totalHeight, e.g. list 1000 and title 100 give
     * total 1100 and 1000 - 770 = 230.
     */
    int collapsedOffset = 0;
    /**
     * Computed when the hide animation ends and used to scale the top area's scroll offset.
     */
    int titleOffset = 0;
    int titleHeight = 0;
    private List<ResultItem> results;
    private DialogCallback animaActionListener;
    /**
     * Static, so the last computed shadow colour is shared by every instance.
     */
    static int shadowColor = 0;

    public KPhotoResultView(Context context) {
        super(context);
    }

    public KPhotoResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
	private void initViews() {
        // The findViewById lookups only succeed once the layout's children exist; bindGroup calls
        // this first.
        listView = (ListView) findViewById(ViewIds.photo_result_list);
        // Turns off overscroll on API levels above GINGERBREAD_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        }
        stateIcon = (ImageView) findViewById(ViewIds.photo_iv_current_state);
        stateText = (TextView) findViewById(ViewIds.photo_tv_current_state);
        listBackground = findViewById(ViewIds.photo_list_bg_safe);
        topView = findViewById(ViewIds.photo_result_top);

        // The header is inflated and added to the list only once.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(
            		LayoutResourceIds.photostrim_tag_result_listview_header, null);
            // On older platform versions ListView takes header views only before an adapter is
            // set; bindGroup runs this before setAdapter.
            listView.addHeaderView(headerView);
        }

        arrow = (ImageView) headerView.findViewById(ViewIds.arrow);
        bindListeners();
    }

    private void bindListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // With the header hidden there is no parallax to drive.
                if (!headerHidden) {
                    onListScrolled(firstVisibleItem);
                }
            }
        });
        listView.setFocusable(false);
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once the entrance is done, touches go to the list as usual; before that, only
                // ACTION_MOVE is consumed, so taps still pass.
                if (animationFinished) {
                    return false;
                }
                // block scrolling until the entrance animation is finished
                if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    return true;
                }
                return false;
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions below the header count belong to the spacer header.
                if (position >= listView.getHeaderViewsCount()) {
                    int inCount = parent.getAdapter().getCount();
                    if (position >= 0 && position < inCount) {
                        parent.getAdapter().getItem(position);
                    }
                }
            }
        });
        final ViewTreeObserver viewTreeObserver = listView
                .getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            final ViewTreeObserver observer = viewTreeObserver;

            @Override
            public boolean onPreDraw() {
                // Measures once real sizes exist: on the first pass listHeight is 0, so sizes are
                // derived and the entrance is scheduled. The pass repeats while the header still
                // reports zero height.
                if (listHeight == 0 || headerView.getHeight() == 0) {
                    listHeight = listView.getHeight();
                    totalHeight = listHeight + titleHeight;
                    collapsedOffset = listHeight - totalHeight * 7 / 10;
                    scheduleEntrance();
                }
                // The listener is removed only after a non-zero height is read. If the captured
                // observer is no longer alive, the view's current observer is used.
                if (listHeight > 0) {
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    } else {
                        ViewTreeObserver vto = listView.getViewTreeObserver();
                        if (vto != null) {
                            vto.removeOnPreDrawListener(this);
                        }
                    }
                }
                return true;
            }
        });

    }

    private void onListScrolled(int firstVisibleItem) {
        // Needs at least one child, since the top of child 0 is the scroll position.
        if (listView.getChildCount() > 0) {
            if (!animationFinished) {
                return;
            }
            // Where the list top sits when the header is fully shown: 30% of totalHeight minus the
            // title. With total 1100 and title 100 this is 330 - 100 = 230, the same as
            // collapsedOffset.
            int listTopOnFull = totalHeight * 3 / 10 - titleHeight;

            int listTop = listView.getChildAt(0).getTop();
            // While the header row is on screen, the background follows it. At rest, listTop 0
            // gives offset 230 and alpha 1. Scrolling by 115 gives offset 115 and alpha 0.5; at
            // 230 or more the offset clamps to 0.
            if (firstVisibleItem < listView.getHeaderViewsCount()) {
                notifyState(4);
                int offset = listTopOnFull + listTop;
                if (offset < 0) {
                    offset = 0;
                }
                ViewHelper.setTranslationY(listBackground, offset);
                // Top area moves by a share of titleOffset: titleOffset 100 and listTop -115 over
                // 330 give -34 after integer division. This is added to the raised position that
                // playHideAnimation left.
                int topOffset = titleOffset * listTop
                        / (totalHeight * 3 / 10);
                ViewHelper
                        .setTranslationY(topView, -1 * computeCenterOffset() + topOffset);
                float alpha = ((float) Math.abs(offset)) / listTopOnFull;
                
                // Alpha never drops below 0.05 while the header is visible.
                if (alpha < 0.05f) {
                    alpha = 0.05f;
                }
                ViewHelper.setAlpha(topView, alpha);
                ViewHelper.setAlpha(arrow, alpha);
            } else {
                // Header scrolled away: the background snaps to the top and the top area is fully
                // transparent.
                notifyState(0);
                ViewHelper.setTranslationY(listBackground, 0);
                ViewHelper.setAlpha(topView, 0);
            }
        }
    }

    final void scheduleEntrance() {
        // Nothing is posted if the list has no height yet. The preDraw listener calls this again
        // once it is measured.
        if (listView.getHeight() > 0) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Waits 400 ms, then moves everything back to its pre-entrance position before
                    // animating.
                    resetViews();
                    final EmptyAnimatorListener textListener = new EmptyAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (getContext() == null
                                    || getContext().getResources() == null) {
                                // Fallback colour when resources can't be reached.
                                shadowColor = 0x40000000;
                            } else {
                                shadowColor = getContext().getResources().getColor(
										ColorResources.result_page_shadow_color);
                            }
                            stateText.setShadowLayer(4, 0, 4, shadowColor);
                            // 300 ms after the text appears, the icon shrink, top move and list
                            // slide-in start together.
                            topView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playHideAnimation();
                                    showList();
                                }
                            }, 300);
                        }
                    };
                    int screenWidth = DimenUtils.getScreenWidth();
                    int screenHeight = DimenUtils.getScreenHeight();
                    // Screens narrower than 480 or shorter than 800 px skip the icon animation.
                    // With the header hidden they also skip the text and hide animations and only
                    // slide the list in.
                    if (screenWidth < 480 || screenHeight < 800) {
                        if (headerHidden) {
                            showList();
                        } else {
                            playTextAnimation(textListener);
                        }
                    } else {
                        EmptyAnimatorListener iconListener = new EmptyAnimatorListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                playTextAnimation(textListener);
                            }
                        };
                        playIconAnimation(iconListener);
                    }
                }
            }, 400);
        }
    }

    final void resetViews() {
        listBackground.setVisibility(View.VISIBLE);
        arrow.setVisibility(View.GONE);
        animationFinished = false;
        ViewHelper.setTranslationY(topView, 0);
        // The background starts just below the list area. The list is raised by the header height
        // so the header's bottom edge meets that same line.
        ViewHelper.setTranslationY(listBackground, listHeight);
        ViewHelper.setTranslationY(listView, listHeight - headerView.getHeight());
        ViewHelper.setAlpha(stateIcon, 0);
        ViewHelper.setAlpha(stateText, 0);
        stateText.setShadowLayer(0, 0, 0, 0);
        final ViewGroup.LayoutParams headerLayoutParams = headerView.getLayoutParams();
        if (headerLayoutParams != null) {
            // The spacer reserves collapsedOffset pixels for the top area above the first row.
            if (headerHidden) {
                headerLayoutParams.height = 0;
            } else {
                headerLayoutParams.height = collapsedOffset;
            }
            headerView.setLayoutParams(headerLayoutParams);
        }
    }

    private void playIconAnimation(EmptyAnimatorListener listener) {
        // Scale starts at 0 on the first frame, so setting alpha here doesn't flash the icon.
        ViewHelper.setAlpha(stateIcon, 1);
        ValueAnimator scaleIconAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(350);
        scaleIconAnimator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                int screenWidth = DimenUtils.getScreenWidth();
                int screenHeight = DimenUtils.getScreenHeight();
                // Visibility is set from the same screen-size threshold scheduleEntrance uses.
                if (screenWidth < 480 || screenHeight < 800) {
                    stateIcon.setVisibility(View.GONE);
                } else {
                    stateIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        // Overshoot makes the scale pass 1 briefly before settling.
        scaleIconAnimator.setInterpolator(new OvershootInterpolator());
        scaleIconAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        ViewHelper.setScaleX(stateIcon, scale);
                        ViewHelper.setScaleY(stateIcon, scale);
                    }
                });
        scaleIconAnimator.addListener(listener);
        scaleIconAnimator.start();
    }

    private void playTextAnimation(EmptyAnimatorListener listener) {
        stateText.setVisibility(View.VISIBLE);
        final int bottomOffset = getResources()
                .getDimensionPixelSize(
                        DimenResources.photostrim_tag_result_page_center_view_margin_bottom);

        ValueAnimator textTranslateAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        textTranslateAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        ViewHelper.setAlpha(stateText, value);
                        // Alpha and slide share one value: with bottomOffset 40 px, value 0.25
                        // gives alpha 0.25 and translationY 30.
                        ViewHelper.setTranslationY(stateText, (1 - value) * bottomOffset);
                    }
                });
        textTranslateAnimator.addListener(listener);
        textTranslateAnimator.start();
    }

    final void playHideAnimation() {
        ValueAnimator scaleIconAnimator = ValueAnimator.ofFloat(
                1, 0.5f).setDuration(300);
        // A bottom-centre pivot keeps the icon's bottom edge fixed while it shrinks to half size.
        ViewHelper.setPivotX(stateIcon, stateIcon.getWidth() / 2);
        ViewHelper.setPivotY(stateIcon,
                stateIcon.getHeight());
        scaleIconAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        ViewHelper.setScaleX(stateIcon, scale);
                        ViewHelper.setScaleY(stateIcon, scale);
                    }
                });
        scaleIconAnimator.start();

        // The top area rises by computeCenterOffset, the same base value the scroll handler
        // subtracts.
        ValueAnimator topTranslate = ValueAnimator.ofInt(
                new int[] { 0, 0 - computeCenterOffset() }).setDuration(300);
        topTranslate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translate = (Integer) animation.getAnimatedValue();
                ViewHelper.setTranslationY(topView, translate);
            }
        });
        topTranslate.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                int topHeight = totalHeight * 3 / 10;
                int textHeight = stateText.getHeight();
                // Centres the text in the top 30% of totalHeight; it has to run after the move,
                // when the text height is final.
                titleOffset = (topHeight - textHeight) / 2;
                notifyAnimationEnd();
            }
        });
        topTranslate.start();
    }

    protected void notifyAnimationEnd() {
        if (animaActionListener != null) {
            animaActionListener.onConfirmed();
        }
    }

    final void showList() {
        listView.setVisibility(View.VISIBLE);
        // The arrow appears only if items are bound and the last visible position is below their
        // count.
        if (results != null && listView.getLastVisiblePosition() < results.size()) {
            arrow.setVisibility(View.VISIBLE);
        }
        // Slides from the resetViews position to 0. The background follows at translate plus
        // header height so it stays flush with the header's bottom.
        ValueAnimator listTransition = ValueAnimator.ofInt(new int[] {
                listHeight - headerView.getHeight(), 0 }).setDuration(300);
        listTransition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int translate = (Integer) animation.getAnimatedValue();
                ViewHelper.setTranslationY(listView, translate);
                ViewHelper.setTranslationY(listBackground,
                        translate + headerView.getHeight());
            }
        });
        listTransition.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationFinished = true;
            }
        });
        listTransition.start();

    }

    private int computeCenterOffset() {
        int offset = 0;
        int msgTopMargin = 0;
        int msgBottomMargin = 0;
        int centerViewMargin = 0;
        int iconHeight = 0;

        msgTopMargin = getResources()
                .getDimensionPixelSize(
                        DimenResources.photostrim_tag_result_page_center_view_margin_top);

        msgBottomMargin = getResources()
                .getDimensionPixelSize(
                        DimenResources.photostrim_tag_result_page_center_view_margin_bottom);
        centerViewMargin = getResources()
                .getDimensionPixelSize(
                        DimenResources.photostrim_tag_result_page_margin_center_state);
        iconHeight = stateIcon.getHeight();

        // Half of 70% of totalHeight plus half the icon and margins. Total 1100, icon 120, top 20,
        // centre 10 and bottom 30 give 385 + 120/2 = 445.
        offset = (totalHeight * 7 / 20 + (iconHeight
                - msgBottomMargin + centerViewMargin + msgTopMargin) / 2);
        return offset;
    }

    public void bindGroup(ResultGroup result) {
        // Must come first, since the checks and views below depend on the fields it sets.
        initViews();
        if(result == null || getContext() == null)
            throw new NullPointerException("KTrimResult getContext() can't be null");
        if(result.items != null){
            for(int i=0;i<result.items.size();i++){
                ResultItem item = result.items.get(i);
                
                // Each item gets the group's count as pageId and its 1-based index as showLine.
                item.pageId = result.count;
                item.showLine = i+1;
            }
            // A previously bound list is emptied when a different list replaces it. The cast means
            // items must be an ArrayList.
            if(results != null && results != result.items){
                results.clear();
            }
            results = (ArrayList<ResultItem>) result.items;
            ResultAdapter mAdapter = new ResultAdapter(listView, result.items, getContext());
            
            listView.setAdapter(mAdapter);
        }
        if (headerHidden) {
            notifyState(0);
        } else {
            notifyState(4);
        }
        stateText.setText(result.title);
        stateIcon.setImageResource(result.id);
        // May post the entrance before layout; the preDraw listener schedules it again once sizes
        // are known.
        scheduleEntrance();
    }
    
    public void updateGroup(ResultGroup result){
        if(result == null || getContext() == null)
            throw new NullPointerException("KTrimResult getContext() can't be null");
        // Depends on bindGroup having run, because listView and the state views are only found in
        // initViews. It doesn't replay the entrance or renumber items.
        ResultAdapter mAdapter = new ResultAdapter(listView, result.items, getContext());
        listView.setAdapter(mAdapter);

        stateText.setText(result.title);
        stateIcon.setImageResource(result.id);
    }
    
    public void showStatus(String result, int resId) {
        // Empty or null text is rejected with a NullPointerException; icon and text change without
        // any animation.
        if(TextUtils.isEmpty(result))
            throw new NullPointerException("KTrimResult getContext() can't be null");

        stateText.setText(result);
        stateIcon.setImageResource(resId);
        this.invalidate();
    }
    
    private void notifyState(int state) {
        if (animaActionListener != null) {
            animaActionListener.onSelected(state);
        }
    }
    
    public void setAnimaActionListener(DialogCallback mListener) {
        this.animaActionListener = mListener;
    }
    public void setTitleHeight(int titleHeight){
        this.titleHeight = titleHeight;
    }
}
