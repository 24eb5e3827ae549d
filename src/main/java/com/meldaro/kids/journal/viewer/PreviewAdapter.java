/*
 * Supplies one thumbnail row per journal page to a list or grid. Each row shows the page image
 * loaded from the journal directory and a page number counted from 1, and it is fully opaque only
 * for pages up to the journal's progress. Rows are recycled: a reused row keeps its sized image
 * view, but its old bitmap is released before the next page image is set.
 */
package com.meldaro.kids.journal.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.disney.princess.R;
import com.meldaro.kids.journal.JournalApplication;
import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.utils.ImageUtils;
import com.meldaro.kids.journal.utils.PageUtils;

import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends BaseAdapter {

    private Context context;
    private List<String> pageNames = new ArrayList<>();
    private Journal journal;

    public PreviewAdapter(Context context, Journal journal, ViewPager pager) {
        this.context = context;
        this.journal = journal;
        // Page names are fixed here, so the count does not follow later changes to the journal's
        // page total; index i is the page index that later comes back as position.
        for(int i = 0; i < journal.getNumberOfPages(); i++) {
            pageNames.add(PageUtils.getPageName(i));
        }
    }

    @Override
    public int getCount() {
        return pageNames.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself; callers map it to a page by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView view;
        if (convertView == null) {
            // Only fresh rows are sized here; recycled rows keep the preview dimensions they got
            // when created.
            RelativeLayout layout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.preview_item, null);
            view = layout.findViewById(R.id.preview_image);
            PageUtils.Dimensions dimens = PageUtils.getPreviewSize(JournalApplication.instance);
            view.setLayoutParams(new RelativeLayout.LayoutParams(dimens.width, dimens.height));
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            convertView = layout;

        } else
        {
            // The image still shown belongs to the row's previous page, and it is released before
            // a new bitmap replaces it.
            view = convertView.findViewById(R.id.preview_image);
            ((BitmapDrawable)view.getDrawable()).getBitmap().recycle();
        }

        Bitmap loadedBitmap = ImageUtils.loadBitmap(pageNames.get(position), JournalActivity.journalPath);
        view.setImageBitmap(loadedBitmap);
        TextView counter = convertView.findViewById(R.id.preview_counter);
        counter.setText(String.valueOf(position + 1));

        // Pages beyond the progress index are drawn faint (alpha 50 of 255); with progress 2,
        // positions 0 to 2 are opaque and position 3 is dimmed.
        if (position > journal.getProgress()) {
            view.setAlpha(50);
        } else {
            view.setAlpha(255);
        }

        return convertView;
    }
}
