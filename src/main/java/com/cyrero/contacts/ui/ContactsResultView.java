/*
 * Shows the result page after a contacts backup: a list of cards plus a top area with a state
 * icon, a title and a subtitle. The card list is built once in the constructor. The layout is
 * inflated from a view stub on the first show. A staged reveal then runs once the list has a
 * measured height: the icon scales in, the texts fade in, the top area moves up and the list
 * slides up from the bottom. After the list is shown, scrolling drives the translation and alpha
 * of the top area and the list background, using pageHeight, totalHeight and centerOffset.
 * handleActivityResult sets a counter that onResume counts down to decide when to finish the
 * activity.
 */
package com.cyrero.contacts.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cleanmaster.security.util.DimenUtils;
import com.cleanmaster.security.util.ViewUtils;
import com.cmsecurity.cloudspace.R;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.cmbackupsdk.phototrims.report.CloudVaultReport;
import com.drarivik.cyrero.ui.dialog2.DeleteCallback;
import com.cyrero.contacts.report.ContactsBackupResultReport;
import com.cyrero.contacts.report.ContactsPageShowReport;
import com.cyrero.contacts.ui.adapter.CardListAdapter;
import com.cyrero.contacts.ui.card.CardBase;
import com.cyrero.contacts.ui.card.PicTrimCard;
import com.cyrero.contacts.ui.card.RecommendCmbCard;
import com.cyrero.contacts.ui.card.RecommendLockerCard;
import com.cyrero.contacts.ui.card.ResultCard;
import com.cyrero.contacts.ui.navigation.PageNavigator;
import com.cyrero.photo.PhotoTrimHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import ks.cm.antivirus.apps.KnownPackages;
import ks.cm.antivirus.common.ui.TypefacedTextView;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.utils.AppInstallUtils;
import ks.cm.antivirus.view.AnimatorAdapter;

public class ContactsResultView extends ContactsPage {

	ListView resultList;
	private ViewStub		resultStub;
	View			   headerView;
	private View		footerView;
	View				   topView;
	View			listBackground;
	ImageView			  stateIcon;
	TypefacedTextView	  stateText;
	TypefacedTextView	 promptText;
	private ImageView	  arrowView;
	/**
	 * Holds the cards built in the constructor. It receives recycled list views and is told when
	 * card animations may run.
	 */
	final CardListAdapter adapter;
	/**
	 * Resolved once, when the class is loaded, from the application's resources, so the
	 * application instance must already exist by then.
	 */
	final static int shadowColor = MobileDubaApplication.getInstance()
			.getApplicationContext().getResources()
			.getColor(R.color.intl_safe_page_shadow_color);
	/**
	 * Only ever read in this class. When true, the header collapses to zero height, scroll-driven
	 * offsets are skipped and the main title stays visible.
	 */
	boolean isEmpty = false;
	final ContactsActivity activity2;
	/**
	 * pageHeight is the measured list height, and totalHeight adds the main title layout's height.
	 * collapseOffset is the header height that makes the first card start at 30% of totalHeight.
	 * For example, a 1000 px list under a 100 px title gives total 1100 and collapse 1000 - 770 =
	 * 230, so the first card starts 330 px below the top of the title.
	 */
	int pageHeight = 0;
	int totalHeight = 0;
	int collapseOffset = 0;
	boolean listShown = false;
	/**
	 * Stays 0 until the header-out animation ends, so scroll handling before that moves the top
	 * area only by computeCenterOffset.
	 */
	int centerOffset = 0;

	/**
	 * Set by handleActivityResult and decremented on every onResume. The activity finishes only
	 * when it reaches exactly 0, except on API 21.
	 */
	int pendingBackSteps = 0;

	/**
	 * ResultCard is always first. PicTrimCard is added only when a picture backup size exists and
	 * that backup is neither running nor pending. At most one recommend card follows: the locker
	 * card is tried first on API 14 and up, and otherwise the legacy card is used if its own check
	 * passes.
	 */
	public ContactsResultView(ContactsActivity contactsActivity, PageNavigator navigator) {
		super(contactsActivity, navigator);
		activity2 = contactsActivity;
		List<CardBase> cards = new ArrayList<CardBase>();
		cards.add(new ResultCard(contactsActivity));
		if (PhotoTrimHelper.getPicBackupSize() > 0L && !PhotoTrimHelper.isPicBackupRunning()
				&& !PhotoTrimHelper.isPicBackupPending()) {
			cards.add(new PicTrimCard(contactsActivity));
		}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && shouldShowNewBackup()) {
			cards.add(new RecommendLockerCard(contactsActivity, 1));
        } else if (shouldShowLegacyBackup()){
			cards.add(new RecommendCmbCard(contactsActivity, 1));
		}
		adapter = new CardListAdapter(activity2, cards);
		CloudVaultReport.getInstance().setSource(3);
	}

    /**
     * Returns the negation of AppInstallUtils.isAllowedPackage for the package; the same check
     * gates both a card and a page-show report.
     */
    private boolean shouldShowLegacyBackup() {
        if (AppInstallUtils.isAllowedPackage(KnownPackages.CMB_PACKAGE)) {
            return false;
        }
        return true;
    }

    private boolean shouldShowNewBackup() {
        if (AppInstallUtils.isAllowedPackage(KnownPackages.LOCKER_PACKAGE)) {
            return false;
        }
        return true;
    }

	/**
	 * The stub null check makes every step here run only once per instance, even though onShow may
	 * be called again.
	 */
	@SuppressLint("NewApi")
    private void initViews() {
		if (resultStub == null) {
			resultStub = (ViewStub) activity2
					.findViewById(R.id.viewstub_bak_contacts_result);
			// Inflating the stub must come before the lookups below, because those views exist
			// only in the inflated layout.
			resultStub.inflate();
			topView = activity2.findViewById(R.id.backup_result_top);
			promptText = (TypefacedTextView) activity2
					.findViewById(R.id.backup_prompt);
			// The subtitle shadow is applied only for one specific device model.
			if ("ASUS_T00I".equals(Build.MODEL)) {
				promptText.setShadowLayer(1.0f, 0.0f, 1.0f, shadowColor);
			}
			listBackground = activity2.findViewById(R.id.list_bg_safe);
			resultList = (ListView) activity2
					.findViewById(R.id.backup_result_list);
			ViewUtils.setupListView(resultList);
			if (headerView == null) {
				headerView = LayoutInflater.from(activity2).inflate(
						R.layout.intl_safe_listview_header, null);
			}
			headerView.setBackgroundColor(activity2.getResources().
					getColor(R.color.transparent_color));
			// Headers and footers are added here, before showResultView calls setAdapter, because
			// older ListView versions reject addHeaderView after an adapter is set.
			resultList.addHeaderView(headerView);
			if (footerView == null) {
				footerView = new View(activity2);
			}
			footerView.setLayoutParams(new AbsListView.LayoutParams(
					0, DimenUtils.dpToPx(10.0F)));
			resultList.addFooterView(footerView);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				resultList.setOverScrollMode(View.OVER_SCROLL_NEVER);
			}
			// With both flags true, image loading pauses during touch scrolling and during flings,
			// and scroll events are forwarded to the inner listener.
			resultList.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
					true, new OnScrollListener() {

						@Override
						public void onScroll(AbsListView view, int firstVisibleItem,
								int visibleItemCount, int totalItemCount) {
							if (!isEmpty) {
								applyScrollOffset(firstVisibleItem);
							}
						}

						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// Any non-idle scroll state turns off new card animations, so cards
							// scrolled into view appear without animating.
							if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
								adapter.disableNewAnimation();
							}
						}
					}));
			resultList.setRecyclerListener(adapter);
			resultList.setFocusable(false);

			// Until the list has slid in, MOVE events are consumed so the list cannot be dragged
			// mid-reveal. Taps and other actions still pass through.
			resultList.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (listShown || event.getAction() != MotionEvent.ACTION_MOVE) {
						return false;
					}
					return true;
				}
			});

			resultList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The adapter seen here wraps the card adapter with the header and footer, so
					// i is used as-is for getItem. Only items that are CardBase react, which
					// excludes the footer.
					if (i >= resultList.getHeaderViewsCount()) {
						int count = adapterView.getAdapter().getCount();
						if (i >= 0 && i < count) {
							Object obj = adapterView.getAdapter().getItem(i);
							if (obj instanceof CardBase) {
								((CardBase)obj).onCardClick();
							}
						}
					}
				}
			});
			resultList.setOnItemLongClickListener(new OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i >= resultList.getHeaderViewsCount()) {
                        adapterView.getAdapter().getCount();
                    }
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });

			// Recomputes the height fields and retries the reveal while the list or header is
			// still unmeasured. It removes itself once pageHeight is positive, using the current
			// observer if the captured one is no longer alive. It always returns true, so drawing
			// is never cancelled.
			final ViewTreeObserver viewTreeObserver = resultList.getViewTreeObserver();
			viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					if (pageHeight == 0 || headerView.getHeight() == 0) {
						pageHeight = resultList.getHeight();
						totalHeight = pageHeight + activity2.getMainTitleLayout().getHeight();
						collapseOffset = pageHeight - totalHeight * 7 / 10;
						scheduleReveal();
					}
					if (pageHeight > 0) {
						if (viewTreeObserver.isAlive()) {
							viewTreeObserver.removeOnPreDrawListener(this);
						} else {
							final ViewTreeObserver currentObserver = resultList.getViewTreeObserver();
							if (currentObserver != null) {
								currentObserver.removeOnPreDrawListener(this);
							}
						}
					}
					return true;
				}
			});

			arrowView = (ImageView) headerView.findViewById(R.id.arrow);
			stateIcon = (ImageView) activity2.findViewById(R.id.iv_current_state);
			stateText = (TypefacedTextView) activity2.findViewById(R.id.tv_current_state);
			// On screens 480 px wide or narrower the title is shrunk to 44 sp, since
			// setTextSize(float) takes scaled pixels.
			if (ViewUtils.getScreenWidth(activity2) <= 480) {
				stateText.setTextSize(44.0f);
			}
		}
	}

	/**
	 * Runs only after the list has slid in and has children. While the header is still the first
	 * visible item, the background follows the header's bottom and the top area fades and shifts.
	 */
	private void applyScrollOffset(int firstVisibleItem) {
		if (resultList.getChildCount() > 0 && listShown) {
			// maxOffset matches collapseOffset up to rounding: with total 1100 and title 100, it
			// is 330 - 100 = 230.
			int maxOffset = totalHeight * 3 / 10 - activity2.getMainTitleLayout().getHeight();
			int offset = resultList.getChildAt(0).getTop();
			if (firstVisibleItem < resultList.getHeaderViewsCount()) {
				activity2.getMainTitleTv().setVisibility(View.INVISIBLE);
				// The child top is zero or negative as the list scrolls. After 100 px of scroll,
				// top = 230 - 100 = 130, and the alpha below is 130 / 230, about 0.57.
				int top = maxOffset + offset;
				if (top < 0) {
					top = 0;
				}
				ViewHelper.setTranslationY(listBackground, top);
				// Scales centerOffset by how far the header has scrolled. For example,
				// centerOffset 50 with an offset of -100 out of 330 gives -15, added to the
				// resting position the header-out animation left.
				int currentCenterOffset = centerOffset * offset / (totalHeight * 3 / 10);
				ViewHelper.setTranslationY(topView, currentCenterOffset + computeCenterOffset() * -1);
				float alpha = (float) Math.abs(top) / maxOffset;
				// The alpha is floored at 0.05 so the top area never fully vanishes while the
				// header is on screen.
				if (alpha < 0.05f) {
					alpha = 0.05f;
				}
				ViewHelper.setAlpha(topView, alpha);
				ViewHelper.setAlpha(arrowView, alpha);
			} else {
				activity2.getMainTitleTv().setVisibility(View.VISIBLE);
				ViewHelper.setTranslationY(listBackground, 0f);
				ViewHelper.setAlpha(topView, 0f);
			}
		}
	}

    @Override
    protected void onShow() {
    	// initViews must run first, since showResultView and the reports rely on the views it
    	// sets.
    	initViews();
    	showResultView();
    	reportStats();
		ContactsPageShowReport.getInstance().setPageShow(6);
		ContactsPageShowReport.getInstance().report();
        // This repeats the constructor's card choice, so a page-show report is sent for the
        // recommend card that was actually added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && shouldShowNewBackup()) {
            ContactsPageShowReport.getInstance().setPageShow(10);
            ContactsPageShowReport.getInstance().report();
        } else if (shouldShowLegacyBackup()) {
            ContactsPageShowReport.getInstance().setPageShow(7);
            ContactsPageShowReport.getInstance().report();
        }
    }

    private void reportStats() {
		ContactsBackupResultReport.getInstance().report();
    }

	/**
	 * Needs the views from onShow, since resultList is dereferenced without a check.
	 */
	@Override
	protected void onHide() {
		hideResultChrome();
		ArrayList<View> viewArray = new ArrayList<>();
		// The reclaimed views are collected into a local list and then dropped. On API 10 and
		// below, the adapter is also detached.
		resultList.reclaimViews(viewArray);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			resultList.setAdapter(null);
		}
	}

	private void hideResultChrome() {
		activity2.getMainTitleTv().setVisibility(View.GONE);
		if (resultStub != null) {
			resultStub.setVisibility(View.GONE);
		}
	}

    private void showResultView() {
		if (isEmpty) {
			activity2.getMainTitleTv().setVisibility(View.VISIBLE);
		}else {
			activity2.getMainTitleTv().setVisibility(View.INVISIBLE);
		}
		int screenWidth = ViewUtils.getScreenWidth(activity2);
		int screenHeight = ViewUtils.getScreenHeight(activity2);
		// Below 480 x 800 the icon is hidden, and scheduleReveal skips the icon animation on the
		// same test.
		if (screenWidth < 480 || screenHeight < 800) {
			stateIcon.setVisibility(View.GONE);
		} else {
			stateIcon.setVisibility(View.VISIBLE);
		}
		stateText.setText(R.string.backup_contacts_result_top_title);
		promptText.setVisibility(View.VISIBLE);
		activity2.getMainTitleTv().setText(R.string.backup_contacts_result_top_title);
		// setAdapter comes after the header and footer were added in initViews.
		resultList.setAdapter(adapter);
		adapter.setListView(resultList);
		activity2.getMainTitleLayout().setVisibility(View.VISIBLE);
		// The stub stays invisible until resetLayout places the views at their start positions, so
		// unpositioned views are never drawn. If the list has no height yet, scheduleReveal does
		// nothing here, and the pre-draw listener retries it.
		resultStub.setVisibility(View.INVISIBLE);
		scheduleReveal();
		promptText.setText(buildSubtitle());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Prefers the local scan count with the normal subtitle. If that is 0 or less, it uses the
	 * cloud count with the failed subtitle. For example, local 0 and cloud 12 gives the failed
	 * text formatted with 12. If both are 0 or less, the result is empty.
	 */
	private String buildSubtitle() {
		int resId = R.string.backup_contacts_result_top_normal_subtitle;
		int count = PhotoBackupManager.getInstance().getScanCountLocal();
		int cloudCount = PhotoBackupManager.getInstance().getScanCountCloud();
		if (count <= 0) {
			resId = R.string.backup_contacts_result_top_failed_subtitle;
			count = cloudCount;
		}
		return count <= 0 ? "" : activity2.getString(resId, count);
	}

    @Override
    protected void onPause() {

    }

    @Override
    protected void onResume() {
    	// && binds before ||, so isEmpty alone shows the title, even when resultList is null.
    	if (resultList != null && resultList.getFirstVisiblePosition() >= resultList.getHeaderViewsCount() ||
    			isEmpty) {
    		activity2.getMainTitleTv().setVisibility(View.VISIBLE);
    	} else {
    		activity2.getMainTitleTv().setVisibility(View.INVISIBLE);
    	}
    	// After request 123 sets 2, the first resume gives 1 and the second gives 0, which can
    	// finish. Any other result sets 0, so the next resume gives -1 and never finishes on that
    	// path.
    	pendingBackSteps--;
        // Besides the counter, the activity finishes only when the picture-trim card's condition
        // fails: no backup size, or a backup running or pending.
        if ((0 == pendingBackSteps || android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.LOLLIPOP) && (PhotoTrimHelper.getPicBackupSize() <= 0L
                || PhotoTrimHelper.isPicBackupRunning() || PhotoTrimHelper.isPicBackupPending())) {
            activity.finish();
        }
    }

    @Override
    protected void onDestroy() {

    }

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
		pendingBackSteps = 0;
		if (123 == requestCode) {
			pendingBackSteps = 2;
		}
	}

	/**
	 * Does nothing while the list is unmeasured. Otherwise, after 400 ms it resets the views and
	 * chains the animations through end listeners. On small screens the text comes first, or the
	 * list alone if empty. On larger screens the icon comes first, then the text, then, 300 ms
	 * after the text ends, the header moves out and the list slides in.
	 */
	final void scheduleReveal() {
		if (resultList.getHeight() > 0) {
			resultList.postDelayed(new Runnable() {

				@Override
				public void run() {
					resetLayout();

					final AnimatorAdapter animatorListener = new AnimatorAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							// Shadows return only after the fade-in, since resetLayout cleared
							// them for the animation.
							stateText.setShadowLayer(4.0f, 0.0f, 4.0f, shadowColor);
							promptText.setShadowLayer(4.0f, 0.0f, 4.0f, shadowColor);
							topView.postDelayed(new Runnable() {
								@Override
								public void run() {
									animateHeaderOut();
									animateListIn();
								}
							}, 300);
						}
					};

					int screenWidth = ViewUtils.getScreenWidth(activity2);
					int screenHeight = ViewUtils.getScreenHeight(activity2);
					if (screenWidth < 480 || screenHeight < 800) {
						if (isEmpty) {
							animateListIn();
						}else {
							animateTextIn(animatorListener);
						}
					} else {
						AnimatorAdapter revealListener = new AnimatorAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								animateTextIn(animatorListener);
							}
						};
						animateIconIn(revealListener);
					}
				}
			}, 400);
		}
	}

	/**
	 * Puts every view at its reveal start state. The list is translated down by pageHeight minus
	 * the header height, so its first card starts exactly at the bottom edge, level with the
	 * background.
	 */
	final void resetLayout() {
		resultStub.setVisibility(View.VISIBLE);
		listBackground.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.GONE);
		listShown = false;
		ViewHelper.setTranslationY(topView, 0.0f);
		ViewHelper.setTranslationY(listBackground, pageHeight);
		ViewHelper.setTranslationY(resultList, pageHeight - headerView.getHeight());
		ViewHelper.setAlpha(stateIcon, 0.0f);
		ViewHelper.setAlpha(stateText, 0.0f);
		stateText.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
		ViewHelper.setAlpha(promptText, 0.0f);
		promptText.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
		ViewGroup.LayoutParams lp;
		lp = headerView.getLayoutParams();
		if (lp != null) {
			if (isEmpty) {
				lp.height = 0;
			}else{
				lp.height = collapseOffset;
			}
			headerView.setLayoutParams(lp);
		}
	}

	/**
	 * Alpha jumps to 1 while the scale runs from 0 to 1 over 350 ms. The overshoot interpolator
	 * briefly scales the icon past 1 before it settles.
	 */
	private void animateIconIn(AnimatorAdapter listener) {
		ViewHelper.setAlpha(stateIcon, 1.0f);
		ValueAnimator iconAnim = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(350L);
		iconAnim.setInterpolator(new OvershootInterpolator());
		iconAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float percentage = ((Float) animator.getAnimatedValue()).floatValue();
				ViewHelper.setScaleX(stateIcon, percentage);
				ViewHelper.setScaleY(stateIcon, percentage);
			}
		});
		iconAnim.addListener(listener);
		iconAnim.start();
	}

	/**
	 * Both texts fade in while rising from margin px below their place. The prompt starts 50 ms
	 * after the state text, and the listener is attached to it so it fires when the later
	 * animation ends.
	 */
	private void animateTextIn(AnimatorAdapter listener) {
		final int margin = activity2.getResources().getDimensionPixelSize(
				R.dimen.intl_safe_page_center_view_margin_bottom);
		ValueAnimator stateTextAnim = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
		stateTextAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float percentage = ((Float) animator.getAnimatedValue()).floatValue();
				ViewHelper.setAlpha(stateText, percentage);
				ViewHelper.setTranslationY(stateText, (1.0f - percentage) * margin);
			}
		});
		ValueAnimator promptTextAnim = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(300L);
		promptTextAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float percentage = ((Float) animator.getAnimatedValue()).floatValue();
				ViewHelper.setAlpha(promptText, percentage);
				ViewHelper.setTranslationY(promptText, (1.0f - percentage) * margin);
			}
		});
		promptTextAnim.addListener(listener);
		AnimatorSet textAnim = new AnimatorSet();
		textAnim.play(stateTextAnim);
		textAnim.play(promptTextAnim).after(50L);
		textAnim.start();
	}

	/**
	 * Fades the icon and moves the top area up by computeCenterOffset over 300 ms.
	 */
	final void animateHeaderOut() {
		ValueAnimator iconAnim = ValueAnimator.ofFloat(1.0F, 0.0F).setDuration(300L);
		iconAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float percentage = ((Float) animator.getAnimatedValue()).floatValue();
				ViewHelper.setAlpha(stateIcon, percentage);
			}
		});
		iconAnim.start();
		ValueAnimator topAnim = ValueAnimator.ofInt(new int[] { 0,
				0 - computeCenterOffset() }).setDuration(300L);
		topAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				int offset = ((Integer) animator.getAnimatedValue()).intValue();
				ViewHelper.setTranslationY(topView, offset);
			}
		});
		topAnim.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Centers the two texts in the top 30% of totalHeight. For example, 330 minus 80
				// and 50 px of text gives (330 - 130) / 2 = 100.
				int maxOffset = totalHeight * 3 / 10;
				centerOffset = (maxOffset - stateText.getHeight() - promptText
						.getHeight()) / 2;
			}
		});
		topAnim.start();
	}

	final void animateListIn() {
		// List positions count the header, then the cards, then the footer at adapter.getCount() +
		// 1. The arrow is shown while the footer is not yet visible, meaning more cards lie below.
		if (resultList.getLastVisiblePosition() < adapter.getCount() + 1) {
			arrowView.setVisibility(View.VISIBLE);
		}
		// Slides the list from its resetLayout position up to 0, keeping the background at the
		// header's bottom edge throughout.
		ValueAnimator listAnim = ValueAnimator.ofInt(new int[] {
				pageHeight - headerView.getHeight(), 0 }).setDuration(300L);
		listAnim.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				int offset = ((Integer) animator.getAnimatedValue()).intValue();
				ViewHelper.setTranslationY(resultList, offset);
				ViewHelper.setTranslationY(listBackground, offset + headerView.getHeight());
			}
		});
		listAnim.addListener(new AnimatorAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				adapter.enableAnimation();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Setting listShown at the end unlocks dragging and scroll-driven offsets.
				listShown = true;
				DeleteCallback.showIfNeeded(activity2);
			}
		});
		listAnim.start();
	}

	/**
	 * Adds 35% of totalHeight to half of (icon height + top margin - bottom margin + center
	 * margin). For example, total 1100 with icon 200 and margins 20, 10 and 30 gives 385 + 120 =
	 * 505. A hidden icon can report a height of 0.
	 */
	private int computeCenterOffset() {
		int topMargin = activity2.getResources().getDimensionPixelSize(
				R.dimen.intl_safe_page_center_view_margin_top);
		int botMargin = activity2.getResources().getDimensionPixelSize(
				R.dimen.intl_safe_page_center_view_margin_bottom);
		int centerMargin = activity2.getResources().getDimensionPixelSize(
				R.dimen.intl_safe_page_margin_center_state);
		int iconHeight = stateIcon.getHeight();
		int topOffset = totalHeight * 7 / 20;
		int offset = (iconHeight + topMargin - botMargin + centerMargin) / 2;
		return topOffset + offset;
	}
}
