/*
 * Lists songs by name with a custom typeface and a cycling coloured thumbnail, and narrows the
 * list by a case-insensitive substring search. filter rebuilds songs from the allSongs snapshot,
 * then calls notifyDataSetChanged so that getCount and getView see the new contents.
 */
package ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnovel.video.editor.maker.music.R;

import model.Song;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Song list with a text filter; songs is the shown list and allSongs is the full copy taken
 * at construction.
 */
public class SongAdapter extends BaseAdapter {

    Context context;
    /**
     * songs is the same list object the caller passed in, so filter clears and refills the
     * caller's list too, while allSongs is only read after construction.
     */
    private ArrayList<Song> songs,allSongs;
    LayoutInflater inflater = null;
    Typeface typeface;

    public SongAdapter(Context context, ArrayList<Song> songs) {
        this.context = context;
        this.songs = songs;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allSongs=new ArrayList<>();
        this.allSongs.addAll(songs);
        // abc.OTF is loaded once here and shared by all rows; a missing asset makes the
        // constructor throw.
        this.typeface=Typeface.createFromAsset(this.context.getAssets(),"abc.OTF");
    }

    @Override
    public int getCount() {
        return songs.size();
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
            vi = inflater.inflate(R.layout.song_adapter, null);

        RelativeLayout mainLay=(RelativeLayout) vi.findViewById(R.id.mainLay);
        int width= context.getResources().getDisplayMetrics().widthPixels;
        // Row height is 225 px per 1080 px of width, e.g. 150 px at width 720; the thumbnail is
        // 135 px square with a 30 px left margin, which becomes 90 and 20 at width 720.
        mainLay.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,225*width/1080));
        TextView songName = (TextView) vi.findViewById(R.id.listtext);
        ImageView imgView=(ImageView)vi.findViewById(R.id.thumb_img);
        songName.setTypeface(this.typeface);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(135*width/1080,135*width/1080);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(30*width/1080,0,0,0);
        imgView.setLayoutParams(params);

        // Setting all values in listview
        songName.setText(songs.get(position).getName());


        // The thumbnail cycles through three drawables by position: 0, 3, 6 use circle1, 1, 4, 7
        // use circle2, and 2, 5, 8 use circle3.
        if((position)%3==0){
            imgView.setImageResource(R.drawable.circle1);
        }
        else  if((position)%3==1){
            imgView.setImageResource(R.drawable.circle2);
        }
        else  if((position)%3==2){
            imgView.setImageResource(R.drawable.circle3);
        }


        return vi;
    }

    public void filter(String charText) {
         // Lowercasing both the query and each name with the default locale makes the match
         // case-insensitive, e.g. "LO" matches "Hello"; a null query throws here.
         charText = charText.toLowerCase(Locale.getDefault());
        songs.clear();
        // An empty query restores every song in its original order.
        if (charText.length() == 0) {
            songs.addAll(allSongs);
        }
        else
        {
            for ( Song s : allSongs)
            {
                // A substring match keeps the allSongs order; songs with no match are dropped
                // until a later call restores them.
                if (s.getName().toLowerCase(Locale.getDefault()).contains(charText))
                {
                    songs.add(s);
                }
            }
        }
        notifyDataSetChanged();
    }

}
