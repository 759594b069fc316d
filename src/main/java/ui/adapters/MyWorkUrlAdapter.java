/*
 * Shows rounded image cards with the same layout and sizing as the asset-based work list, but each
 * entry in images is handed to Glide as given, so it can be any path or URL Glide can load.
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

import java.util.ArrayList;

public class MyWorkUrlAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<String> images;
    LayoutInflater inflater = null;

    public MyWorkUrlAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // The list is stored rather than copied, so the count follows changes to the caller's
        // images once the adapter is told to refresh.
        return images.size();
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

        if (convertView == null)
            vi = inflater.inflate(R.layout.mywork_adapter, null);

        RelativeLayout mainLay=(RelativeLayout) vi.findViewById(R.id.mainLay);
        RoundedImageView imgview = (RoundedImageView) vi.findViewById(R.id.img);


        int width= context.getResources().getDisplayMetrics().widthPixels;
        // Integer math on a 1080-px design: at width 1080 the card is 982 by 374 with radius 35,
        // and smaller screens shrink it proportionally, rounding down.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(982*width/1080,374*width/1080);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0,0,0,40*width/1080);
        imgview.setLayoutParams(params);
        imgview.setCornerRadius(35*width/1080);



        Glide.with(context)
                .load(images.get(position))
                .into(imgview);


        return vi;
    }

}
