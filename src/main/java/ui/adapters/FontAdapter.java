/*
 * Shows one row per font file name, each row rendering its text in that typeface loaded from the
 * font_style assets folder.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.video.editor.maker.music.R;

public class FontAdapter extends BaseAdapter{

    Context context;
    String[] fonts;

    public FontAdapter(Context context, String[] fonts) {
        this.context=context;
        this.fonts=fonts;
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the index rather than the font name; callers look up fonts themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.font_adapter, null);

        RelativeLayout mainLay=(RelativeLayout)view.findViewById(R.id.mainlay);

        int width=context.getResources().getDisplayMetrics().widthPixels;
        // Row height is 150 px on a 1080-wide screen and scales linearly, e.g. 100 px at width
        // 720.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,150*width/1080);
        mainLay.setLayoutParams(params);


        TextView txt=(TextView)view.findViewById(R.id.txt);
        // fonts[i] must name a file under assets/font_style; a missing or unreadable file makes
        // createFromAsset throw.
        Typeface face = Typeface.createFromAsset(context.getAssets(),
                "font_style/" + fonts[i]);
        txt.setTypeface(face);


        return view;
    }
}
