/*
 * Base for an expandable list where each group is a PictureGroup and each child row packs up to
 * three pictures. The base maps rows to picture sublists, inflates and reuses views with holders
 * cached in view tags, sizes rows from the parent width, and converts coordinates to flat picture
 * indices. It also tallies checked pictures and starts image loads. Subclasses supply the holder
 * instances, binding and the isPictureChecked test, and they use these helpers when binding.
 * Context, manager, image cache and locale are taken once in the constructor and shared by all
 * rows.
 */
package com.drarivik.cyrero.picture;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DimenResources;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.EngineFactory;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.phototrims.backup.PhotoBackupManager;
import com.drarivik.c.layout.LocaleUtils;
import com.drarivik.cyrero.category.PictureNames;
import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCache;
import com.drarivik.cyrero.ui.widget.networkimageview.ImageCacheManager;
import com.drarivik.cyrero.ui.widget.networkimageview.NetworkImageView;
import com.drarivik.cyrero.ui.widget.networkimageview.PictureImageRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class PictureListAdapter extends BaseExpandableListAdapter {

    /**
     * May be null; the count and lookup methods then report no groups.
     */
    protected List<? extends PictureGroup> groups;
    protected OnPictureClickListener selectionListener;
    protected Context context;
    protected PhotoBackupManager photoTrimManager;
    protected ImageCache imageCache;
    /**
     * Captured once at construction, so a later locale change does not affect formatTime on this
     * adapter.
     */
    protected Locale locale;

    /**
     * Uses the context from EngineFactory rather than one passed by the caller, for both inflation
     * and resources.
     */
    public PictureListAdapter(List<? extends PictureGroup> groups) {
        this.groups = groups;
        this.context = EngineFactory.getInstance().getContext();
        this.photoTrimManager = PhotoBackupManager.getInstance();
        this.imageCache = ImageCacheManager.getImageCache();
        this.locale = LocaleUtils.getCurrentLocale();
    }

    /**
     * 设置图片点击事件处理接口
     * 
     * @param listener
     */
    public void setSelectionListener(OnPictureClickListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 获取分组个数
     */
    @Override
    public int getGroupCount() {
        return null == groups ? 0 : groups.size();
    }

    /**
     * 获取指定分组的子项个数
     * 
     * @param groupPosition
     *            指定分组的位置
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        PictureGroup group = getGroupItem(groupPosition);
        if (null == group || null == group.pictures || group.pictures.isEmpty()) {
            return 0;
        }

        // 每项放置3张图片
        return (group.pictures.size() - 1) / 3 + 1;
    }

    /**
     * 获取指定位置的分组
     * 
     * @param groupPosition
     *            指定分组的位置
     */
    public PictureGroup getGroupItem(int groupPosition) {
        // Null or empty lists give null, but a non-empty list is indexed directly with no bounds
        // check on groupPosition.
        if ((null == groups) || (groups.isEmpty())) {
            return null;
        }
        return groups.get(groupPosition);
    }

    /**
     * 获取指定的子项图片
     * 
     * @param groupPosition
     *            指定分组的位置
     * @param childPosition
     *            指定子项的位置
     */
    public List<Picture> getChildPictures(int groupPosition, int childPosition) {
        PictureGroup group = getGroupItem(groupPosition);
        if (null == group || null == group.pictures || group.pictures.isEmpty()) {
            return null;
        }

        // 取得每个子项的3张图片
        int start = childPosition * 3;
        int end = Math.min(start + 3, group.pictures.size()); // 注意：子视图的长度为3
        return group.pictures.subList(start, end);
    }

    /**
     * 获取指定位置的分组
     * 
     * @param groupPosition
     *            指定分组的位置
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    /**
     * 获取指定的子项图片
     * 
     * @param groupPosition
     *            指定分组的位置
     * @param childPosition
     *            指定子项的位置
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildPictures(groupPosition, childPosition);
    }

    /**
     * 获取指定分组的ID，这个ID必须是唯一的
     * 
     * @param groupPosition
     *            指定分组的位置
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so the same group at a new position gets a new id.
        return groupPosition;
    }

    /**
     * 获取指定分组中的指定子项的ID，组ID 和子项ID的组合必须是唯一的
     * 
     * @param groupPosition
     *            指定分组的位置
     * @param childPosition
     *            指定子项的位置
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the row index within its group, so rows in different groups share ids;
        // uniqueness comes only from pairing it with the group id.
        return childPosition;
    }

    /**
     * 指示不同的ID是否代表同一个对象 如果为true表示独立的ID代表独立的对象
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 判断指定的子项是否可选
     * 
     * @param groupPosition
     *            指定分组的位置
     * @param childPosition
     *            指定子项的位置
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows never report as selectable, so row-level selection is not used.
        return false;
    }

    /**
     * 获取指定位置分组的视图
     * 
     * @param groupPosition
     *            指定分组的位置
     * @param isExpanded
     *            是否已展开的指
     * @param convertView
     *            可重用的视图，可能为null
     * @param parent
     *            父视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // The holder comes from the view's tag, so a recycled convertView skips both inflation and
        // the findViewById lookups.
        PictureGroup group = getGroupItem(groupPosition);

        // 有convertView说明可以不重新创建，只要更新对应的模型
        if (null == convertView) {
            // 从布局文件创建了组视图
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(
                    LayoutResourceIds.photostrim_tag_picture_dir_detail_group_item, parent,
                    false);
        }

        // 将布局文件与后台数据绑定
        bindGroupView(groupPosition, group, getGroupHolder(convertView));
        return convertView;
    }

    /**
     * 生成日期字符串
     * 
     * @param millis
     *            时间戳（以毫秒为单位）
     */
    protected String formatTime(long millis) {
        // The pattern is a resource string formatted with the stored locale. Any exception in
        // building the formatter or in formatting is swallowed, which leaves timeS null.
        // Concatenating with an empty string then turns null into the text "null", so the method
        // never returns null.
        String timeS = null;
        SimpleDateFormat format = null;

        try {
            format = new SimpleDateFormat(
                    context.getString(CmBackupSdkResourceIds.photostrim_tag_detail_picture_time_formater),
                    locale);
        } catch (Exception e) {
            // avoid exception
        }
        Date date = new Date(millis);
        try {
            timeS = format.format(date);
        } catch (Exception e) {
            // avoid exception
        }
        return timeS + "";
    }

    /**
     * Creates and caches a holder on the first pass for a view, filling the four header widgets.
     * Later calls for the same view return the tagged holder unchanged.
     */
    private HeaderViewHolder getGroupHolder(View convertView) {
        HeaderViewHolder holder = (HeaderViewHolder) convertView.getTag();
        if (null == holder) {
            holder = createGroupHolder();
            holder.titleText = (TextView) convertView
                    .findViewById(ViewIds.text_title);
            holder.subtitleText = (TextView) convertView
                    .findViewById(ViewIds.text_count);
            holder.countText = (TextView) convertView
                    .findViewById(ViewIds.text_check_info);
            holder.icon = (ImageView) convertView
                    .findViewById(ViewIds.check_box);
            convertView.setTag(holder);
        }
        return holder;
    }

    protected abstract HeaderViewHolder createGroupHolder();

    protected abstract void bindGroupView(int groupPosition, PictureGroup group,
            HeaderViewHolder holder);

    /**
     * 获取指定分组、指定子项的视图
     * 
     * @param groupPosition
     *            指定分组的位置
     * @param childPosition
     *            指定子项的位置
     * @param isLastChild
     *            是否是最后一项
     * @param convertView
     *            可重用的视图，可能为null
     * @param parent
     *            父视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        List<Picture> pictures = getChildPictures(groupPosition, childPosition);

        // 有convertView则不需要重新加载布局，只需要更新绑定的模型
        if (null == convertView) {
            // 加载布局
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(
                    LayoutResourceIds.photostrim_tag_picture_dir_detail_child_item, parent,
                    false);

            // 以父视图的长度为标准，设定每行必须按一定比例显示（使排版美观）
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            lp.height = calcChildHeight(parent);
            convertView.setLayoutParams(lp);
        }

        bindChildView(groupPosition, childPosition, getChildHolder(convertView), pictures);

        return convertView;
    }

    /**
     * Splits the width left after outer padding and two dividers into three cells and adds one
     * divider. For example, width 1080, padding 24 and divider 12 give (1080 - 48 - 24) / 3 = 336,
     * plus 12 = 348 pixels. A width of zero or less falls back to the screen width.
     */
    private int calcChildHeight(ViewGroup parent) {
        Resources resources = context.getResources();
        int width = parent.getWidth();

        // 当刚进入Activity的时候无法直接获取父视图的宽度，此时需要Android底层提供的方法来取得屏幕的宽度
        if (width <= 0) {
            width = ViewUtils.getScreenWidth(context);
        }
        int padding = resources
                .getDimensionPixelSize(DimenResources.picture_dir_detail_item_padding);
        int div = resources
                .getDimensionPixelSize(DimenResources.picture_dir_detail_item_divider_large);
        int memberWidth = (width - padding * 2 - div * 2) / 3;
        return memberWidth + div;
    }

    /**
     * Each of the five lists is filled in left, middle, right order, so index i in every list
     * belongs to picture i of the row's sublist. A subclass can therefore walk the lists in
     * parallel with the pictures passed to bindChildView.
     */
    private DetailViewHolder getChildHolder(View convertView) {
        DetailViewHolder holder = (DetailViewHolder) convertView.getTag();
        if (null == holder) {
            holder = createChildHolder(convertView);
            holder.headerView = convertView
                    .findViewById(ViewIds.picture_layout_left);
            holder.contentView = convertView
                    .findViewById(ViewIds.picture_layout_middle);
            holder.footerView = convertView
                    .findViewById(ViewIds.picture_layout_right);
            holder.leftView = convertView.findViewById(ViewIds.cover_left);
            holder.rightView = convertView.findViewById(ViewIds.cover_middle);
            holder.bottomView = convertView.findViewById(ViewIds.cover_right);
            holder.topImage = (ImageView) convertView
                    .findViewById(ViewIds.check_view_left);
            holder.middleImage = (ImageView) convertView
                    .findViewById(ViewIds.check_view_middle);
            holder.bottomImage = (ImageView) convertView
                    .findViewById(ViewIds.check_view_right);
            holder.overlayView = convertView
                    .findViewById(ViewIds.status_text_left);
            holder.footerIcon = convertView
                    .findViewById(ViewIds.status_text_middle);
            holder.badgeView = convertView
                    .findViewById(ViewIds.status_text_right);
            holder.leftPicture = (NetworkImageView) convertView
                    .findViewById(ViewIds.picture_left);
            holder.middlePicture = (NetworkImageView) convertView
                    .findViewById(ViewIds.picture_middle);
            holder.rightPicture = (NetworkImageView) convertView
                    .findViewById(ViewIds.picture_right);

            // The three image views share the adapter's one image cache, the same default drawable
            // and fade-in, and this setup happens once per holder.
            holder.leftPicture.setDefaultDrawable(DrawableIds.icon_picture_default);
            holder.middlePicture.setDefaultDrawable(DrawableIds.icon_picture_default);
            holder.rightPicture.setDefaultDrawable(DrawableIds.icon_picture_default);
            holder.leftPicture.setImageCache(imageCache);
            holder.middlePicture.setImageCache(imageCache);
            holder.rightPicture.setImageCache(imageCache);
            holder.leftPicture.setImageFadeIn(true);
            holder.middlePicture.setImageFadeIn(true);
            holder.rightPicture.setImageFadeIn(true);

            holder.itemViews = new ArrayList<View>(3);
            holder.extraViews = new ArrayList<View>(3);
            holder.imageViews = new ArrayList<ImageView>(3);
            holder.overlayViews = new ArrayList<View>(3);
            holder.pictureViews = new ArrayList<NetworkImageView>(3);

            holder.pictureViews.add(holder.leftPicture);
            holder.pictureViews.add(holder.middlePicture);
            holder.pictureViews.add(holder.rightPicture);
            holder.itemViews.add(holder.headerView);
            holder.itemViews.add(holder.contentView);
            holder.itemViews.add(holder.footerView);
            holder.extraViews.add(holder.leftView);
            holder.extraViews.add(holder.rightView);
            holder.extraViews.add(holder.bottomView);
            holder.imageViews.add(holder.topImage);
            holder.imageViews.add(holder.middleImage);
            holder.imageViews.add(holder.bottomImage);
            holder.overlayViews.add(holder.overlayView);
            holder.overlayViews.add(holder.footerIcon);
            holder.overlayViews.add(holder.badgeView);

            convertView.setTag(holder);
        }
        return holder;
    }

    protected abstract DetailViewHolder createChildHolder(View view);

    protected abstract void bindChildView(int groupPosition, int childPosition,
            DetailViewHolder holder, List<Picture> pictures);

    protected abstract boolean isPictureChecked(Picture picture);

    protected int getPictureCount(int groupPosition) {
        PictureGroup group = getGroupItem(groupPosition);
        return (null == group || null == group.pictures) ? 0 : group.pictures.size();
    }

    /**
     * Adds the picture counts of all earlier groups to the index within this group. With groups of
     * 5 and 4 pictures, group 1, row 1, index 2 gives 5 + 1 * 3 + 2 = 10.
     */
    protected int getFlatPosition(int groupPosition, int childPosition, int pictureIndex) {
        int totalCount = 0;
        for (int g = 0; g < groupPosition; ++g) {
            totalCount += getPictureCount(g);
        }
        return totalCount + childPosition * 3 + pictureIndex;
    }

    /**
     * Returns an array holding, in order, the number of checked pictures and the sum of their file
     * sizes. Each picture is tested with the subclass's isPictureChecked.
     */
    protected long[] countSelected(int groupPosition) {
        long[] result = new long[2];
        long sizeCount = 0;
        long selected = 0;

        PictureGroup group = getGroupItem(groupPosition);
        for (Picture picture : group.pictures) {
            if (isPictureChecked(picture)) {
                sizeCount += picture.getFileSize();
                ++selected;
            }
        }
        result[0] = selected;
        result[1] = sizeCount;
        return result;
    }

    /**
     * Chooses among three drawables. For example, 0 of 5 selected is unselected, 2 of 5 is partly
     * selected, and 5 of 5 is selected. When totalCount is 0, a selectedCount of 0 gives
     * unselected.
     */
    protected int getCheckboxState(long selectedCount, int totalCount) {
        int drawable;
        if (selectedCount == 0) {
            drawable = DrawableIds.checkbox_item_unselected;
        } else if (selectedCount != totalCount) {
            drawable = DrawableIds.checkbox_item_part_selected;
        } else {
            drawable = DrawableIds.checkbox_item_selected;
        }
        return drawable;
    }

    protected int getDetailCheckbox(boolean checked) {
        return checked ? DrawableIds.pic_detail_checkbox_selected
                : DrawableIds.pic_detail_checkbox_unselected;
    }

    /**
     * The display name from PictureNames is passed as the image address. The second argument is
     * true only when the picture's deleted flag is not set.
     */
    protected void bindPicture(NetworkImageView imageView, Picture picture) {
        PictureImageRequest request = new PictureImageRequest(picture);
        imageView.loadImage(getPictureUrl(picture),
                !picture.isDeletedFlag(), request);
    }

    private String getPictureUrl(Picture picture) {
        return PictureNames.getDisplayName(picture);
    }
}
