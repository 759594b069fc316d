/*
 * Fills a list or grid with one rounded thumbnail per Background, loading each with Glide from the
 * thumb folder in the app assets and sizing it to the screen width.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnovel.video.editor.maker.music.R;

import model.Background;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BackgroundAdapter extends BaseAdapter {
    Context context;
    ArrayList<Background> backgrounds;

    public BackgroundAdapter(Context context, ArrayList<Background> backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
    }

    @Override
    public int getCount() {
        return backgrounds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Background, so callers index backgrounds themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.bg_adapter, null);


        RoundedImageView imgview = (RoundedImageView) view.findViewById(R.id.img);


        int width= context.getResources().getDisplayMetrics().widthPixels;
        // Sizes are scaled from a 1080-pixel-wide design, multiplying before dividing to keep
        // integer precision; e.g. width 720 gives 982*720/1080 = 654 by 249 with a 26 px bottom
        // margin, whereas 982/1080 alone would be 0.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(982*width/1080,374*width/1080);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0,0,0,40*width/1080);
        imgview.setLayoutParams(params);

        // getThumb is a file name relative to the assets thumb folder.
        String name= backgrounds.get(position).getThumb();


        Glide.with(context)
                .load("file:///android_asset/thumb/" + name)
                .into(imgview);


        return view;
    }
}
