/*
 * Backs a horizontal RecyclerView of filter previews. Each bind writes the effect's name, shows
 * the extra badge for an unpurchased effect, and asks Glide for a cell-sized centre crop of the
 * shared source run through a GPUFilterTransformation built from that row's effect. The source is
 * picked on every bind from the thumbnail bytes or the Uri. A caller that changes the thumbnail
 * must call setThumbnailPic and then notifyDataSetChanged for rows already on screen to redraw.
 * Row taps reach the listener only if it was set before the row was bound.
 */
package com.fenvenex.camera.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvenex.camera.R;
import com.fenvenex.camera.effect.FilterEffect;
import com.fenvenex.camera.transformation.GPUFilterTransformation;
import com.fenvenex.camera.utils.ScreenUtils;

import java.util.List;

/**
 * Horizontal strip of filter previews. Every row loads the same image, the thumbnail when one is
 * set and else mBitmapUri, and renders it through that row's own filter.
 */
public class GalleryFilterAdapter extends RecyclerView.Adapter<GalleryFilterAdapter.ViewHolder> {
    /**
     * Shown in order: an index in this list is a row position, and its size is the item count. The
     * list is held as given, not copied.
     */
    private List<FilterEffect> mFilters;
    private Uri mBitmapUri;
    private byte[] mThumbnailPic;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Read only when a row is bound, so setting it later affects only rows bound after that.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position, FilterEffect filterEffect);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public GalleryFilterAdapter(Context context, List<FilterEffect> filters, Uri bitmapUri) {
        mFilters = filters;
        mContext = context;
        mBitmapUri = bitmapUri;
        mInflater = LayoutInflater.from(context);
    }

    /** The thumbnail as encoded image bytes; null goes back to the image at mBitmapUri. */
    public void setThumbnailPic(byte[] thumbnailPic) {
        mThumbnailPic = thumbnailPic;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.layout_gallery_filter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * These sizes go to Glide's override, so the preview is decoded at cell size and not at the
     * full size of the source. The height is 7 dp more than the width.
     */
    private int getBitmapWidth() {
        return (int) ScreenUtils.dpToPx(mContext, 60);
    }

    private int getBitmapHeight() {
        return (int) ScreenUtils.dpToPx(mContext, 60+7);
    }
        
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FilterEffect filterEffect = mFilters.get(position);
        holder.filterName.setText(filterEffect.getName());
        // FilterEffect's two-argument constructor marks an effect as purchased, so only effects
        // built with purchased false show the badge.
        if(!filterEffect.isPurchased()){
            holder.moreFilterImg.setVisibility(View.VISIBLE);
        }
        // Nothing from this request goes to the disk cache. Each row applies a different
        // transformation to one source, and the preview is rendered again from it on every
        // bind.
        DrawableTypeRequest<?> request = mThumbnailPic != null
                ? Glide.with(mContext).load(mThumbnailPic) : Glide.with(mContext).load(mBitmapUri);
        request
                .override(getBitmapWidth(), getBitmapHeight())
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .bitmapTransform(new GPUFilterTransformation(mContext,filterEffect))
                .into(holder.filteredImg);
        // The click reports the position and effect captured at bind time, not a position looked
        // up when the tap happens.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position,filterEffect);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }

    /**
     * Looks up the three child views of layout_gallery_filter_item once, so binds don't need
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView filteredImg;
        TextView filterName;
        ImageView moreFilterImg;

        public ViewHolder(View view) {
            super(view);
            filteredImg = (ImageView) view.findViewById(R.id.iv_filter);
            filterName = (TextView) view.findViewById(R.id.tv_filter_name);
            moreFilterImg = (ImageView) view.findViewById(R.id.iv_more_filter);
        }
    }

}
