/*
 * Supplies a grid of file thumbnails grouped under sticky headers. Each FileItem becomes a square
 * cell whose image Glide loads from the item's file path, and items with the same group id share
 * one header that shows a date and a name. Selection checkboxes appear only after
 * updateData(true), and their checked state comes from the caller's position-keyed selection map.
 * A static position-to-boolean map is shared by every instance and is rebuilt, all false, by each
 * constructor call. Header dates that match today or yesterday in yyyy-MM-dd form are shown as the
 * labels "今日" or "昨日".
 */
package com.huawei.holosens.main.fragment.home.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.huawei.holosens.view.stickygridheaders.view.MyImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileAdapter extends BaseAdapter implements
    StickyGridHeadersSimpleAdapter {
    private List<FileItem> list;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * Static, so all adapters share it; each constructor replaces it with a new map holding false
     * for every position.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private ViewHolder holder;

    private Point mPoint = new Point(0, 0);
    private boolean onSeleted = false;
    private GridView mGridView;
    private boolean isChange = false;
    /**
     * Selection state keyed by list position; the constructor assigns the caller's map itself, so
     * the caller's later changes show on the next refresh.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    /**
     * Total grid width in pixels; each cell is one third of it.
     */
    private int width ;
    /**
     * True gives video mode with the video marker icon; false gives picture mode with a
     * placeholder icon while loading.
     */
    private boolean mShowVideo;
    public FileAdapter(Context context, List<FileItem> list, GridView gridView, Map<Integer, Boolean> selectMap, int width, boolean showVideo) {
        this.context = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.mGridView = gridView;
        this.mSelectMap = selectMap;
        this.width = width;
        this.mShowVideo = showVideo;
        isSelected = new HashMap<Integer, Boolean>();
        initDate();
    }

    /**
     * 刷新数据
     **/
    public void updateData(boolean flag) {

        // getView reads this flag; notifyDataSetChanged redraws every cell so the checkboxes show
        // or hide.
        this.isChange = flag;
        notifyDataSetChanged();

    }

    /**
     * 初始化isSelected的数据
     **/
    private void initDate() {
        // Keys run 0 to size-1 to match list positions; an empty list leaves the map empty.
        for (int i = 0; i < list.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public  MyImageView mImageView;
        public  ImageView mIvVideo;
        public TextView mDevName;
        public CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh cell and ignores convertView, so no earlier binding carries
        // over.
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.video_grid_item, null);
        holder.mImageView = (MyImageView) convertView.findViewById(R.id.item3);
        holder.mIvVideo = (ImageView) convertView.findViewById(R.id.iv_video);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.loc_check);
        convertView.setTag(holder);
        ViewGroup.LayoutParams params = holder.mImageView.getLayoutParams();
        // Square cells, e.g. width 1080 gives 360 by 360 pixels.
        params.width = width/3;
        params.height = params.width;
        holder.mImageView.setLayoutParams(params);
        if (isChange) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // A missing key counts as unchecked, which avoids unboxing null.
        if (FileAdapter.getIsSelected().get(position) == null) {
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setChecked(FileAdapter.getIsSelected()
                .get(position));
        }

        // This overrides the value just set, so mSelectMap decides what is shown; missing entries
        // count as unchecked.
        holder.checkBox.setChecked((mSelectMap.get(position) == null ? false
            : mSelectMap.get(position)));
        if (mShowVideo){ //视频文件

            holder.mIvVideo.setVisibility(View.VISIBLE);
            String path = list.get(position).getPath();
            // The local file is loaded asynchronously and scaled with fitCenter to fit inside the
            // cell.
            Glide.with(context).
                load(Uri.fromFile(new File(path))).fitCenter().into(holder.mImageView);
        }else {
            holder.mIvVideo.setVisibility(View.GONE);
            // The icon is set at once and also given to Glide as the placeholder, so it stays
            // visible until the image decodes.
            holder.mImageView.setImageResource((R.mipmap.icon_no_pic_or_video));
            Glide.with(context).load(Uri.fromFile(new File(list.get(position).getPath()))).
                    placeholder(R.mipmap.icon_no_pic_or_video).into(holder.mImageView);
        }
        return convertView;
    }

    /**
     * AsyncTask类 加载视频缩略图.
     */
    class AsyncTaskDataLoad extends AsyncTask<String, Void, Bitmap> {

        private MyImageView imgview;
        private String path;

        public AsyncTaskDataLoad(MyImageView imgview, String path) {
            this.imgview = imgview;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // The path comes from the execute argument params[0], not from the path field.
            return getVideoThumb(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // If no frame could be taken, a bundled no-photo icon is shown instead.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.icon_no_photo);
            }

            imgview.setImageBitmap(bitmap);
        }

    }

    @Override
    public long getHeaderId(int position) {

        // Adjacent items with the same group id fall under one sticky header.
        return list.get(position).getGroupId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        // Header views are recycled through the HeaderViewHolder kept in the view tag.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.album_header, parent,
                false);
            holder.mTextView = (TextView) convertView
                .findViewById(R.id.header);
            holder.mDevNameView = (TextView) convertView.findViewById(R.id.devName);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        holder.mTextView.setText(gettime(list.get(position).getTime()));
        holder.mDevNameView.setText(list.get(position).getName());
        // The date text is hidden when the item reports its date as already present, and shown
        // otherwise.
        if(list.get(position).isDateExists()) holder.mTextView.setVisibility(View.GONE);
        else    holder.mTextView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Compares the exact string with today's and yesterday's yyyy-MM-dd dates; anything else,
     * including other formats, is returned unchanged.
     */
    private String gettime(String timecurt) {
        if (isToday(timecurt)) {
            return "今日";
        } else if (isYes(timecurt)) {
            return "昨日";

        }
        return timecurt;
    }

    private boolean isYes(String time) {
        Date date = new Date();
        // Steps back exactly 86,400,000 ms from now, then formats the result in the default time
        // zone.
        long yesterday = date.getTime() - 24 * 60 * 60 * 1000;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date(yesterday);
        String yes = dateFormat.format(date);
        if (yes.equals(time)) {
            return true;
        }
        return false;
    }

    private boolean isToday(String time) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = dateFormat.format(date);
        if (today.equals(time)) {
            return true;
        }
        return false;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the shared map for every instance at once.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        FileAdapter.isSelected = isSelected;
    }

    private Bitmap getVideoThumb(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            // The retriever reads the file through its descriptor; getFrameAtTime with no argument
            // returns a representative frame.
            media.setDataSource(new FileInputStream(new File(path)).getFD());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return media.getFrameAtTime();
    }

    public static class HeaderViewHolder {
        TextView mTextView;
        TextView mDevNameView;
    }
}
