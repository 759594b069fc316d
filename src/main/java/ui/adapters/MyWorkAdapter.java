/*
 * Shows rounded image cards for the names in the bgs assets folder, reusing recycled rows, sizing
 * each card to the screen width and loading its image with Glide.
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

import com.bumptech.glide.Glide;

public class MyWorkAdapter extends BaseAdapter {

    private Context context;
    private String[] names;
    LayoutInflater inflater = null;

    public MyWorkAdapter(Context context, String[] names) {
        this.context = context;
        this.names = names;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Only a new row is inflated; a recycled convertView already holds the mywork_adapter
        // views.
        if (convertView == null)
            vi = inflater.inflate(R.layout.mywork_adapter, null);

        RelativeLayout mainLay=(RelativeLayout) vi.findViewById(R.id.mainLay);
        RoundedImageView imgview = (RoundedImageView) vi.findViewById(R.id.img);


        int width= context.getResources().getDisplayMetrics().widthPixels;
        // Cards are 982 by 374 per 1080 px of width, with a 40 px bottom gap and corner radius 35;
        // at width 720 this gives 654 by 249, gap 26 and radius 23 after integer division.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(982*width/1080,374*width/1080);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0,0,0,40*width/1080);
        imgview.setLayoutParams(params);
        imgview.setCornerRadius(35*width/1080);

        // names[position] is a file name relative to assets/bgs.
        String name=names[position];

        Glide.with(context)
                .load("file:///android_asset/bgs/" + name)
                .into(imgview);


        return vi;
    }

}
