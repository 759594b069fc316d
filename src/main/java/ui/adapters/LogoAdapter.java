/*
 * Shows logo images named in logos, each loaded with Glide from the logos assets folder into a
 * square view scaled to the screen width.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelnovel.video.editor.maker.music.R;

import com.bumptech.glide.Glide;

public class LogoAdapter extends BaseAdapter {

    private Context context;
    private String[] logos;
    /**
     * Fetched once in the constructor and reused by every getView call.
     */
    LayoutInflater inflater = null;

    public LogoAdapter(Context context, String[] logos) {
        this.context = context;
        this.logos = logos;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return logos.length;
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

        // A recycled row keeps its inflated layout; only the size and the image are set again for
        // the new position.
        if (convertView == null)
            vi = inflater.inflate(R.layout.logo_adapter, null);

        RelativeLayout mainLay=(RelativeLayout) vi.findViewById(R.id.mainLay);
        ImageView imgview = (ImageView) vi.findViewById(R.id.img);


        int width= context.getResources().getDisplayMetrics().widthPixels;
        // Square side is 250 px per 1080 px of width, e.g. 166 px at width 720 with a 20 px bottom
        // margin; multiplying before dividing avoids truncation to 0.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(250*width/1080,250*width/1080);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0,0,0,30*width/1080);
        imgview.setLayoutParams(params);

        String name= logos[position];


        Glide.with(context)
                .load("file:///android_asset/logos/" + name)
                .into(imgview);


        return vi;
    }
}
