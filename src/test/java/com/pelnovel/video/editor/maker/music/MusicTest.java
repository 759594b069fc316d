/*
 * Plants files under external storage, opens the music list from the editor, and follows one song
 * through the song editor back to the editor's preview. The list scans storage off the main
 * thread, so the test waits until songAdapter is set before reading rows. The second test checks
 * SongNameComparator by itself on a list activity built without the editor.
 */
package com.pelnovel.video.editor.maker.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import model.Song;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A song from the device becomes the intro's music. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    AppDriver app = new AppDriver();

    @After
    public void leaveEditor() throws Exception {
        app.closeEditor();
    }

    @Test
    public void songFoundOnTheDeviceBecomesTheIntroMusic() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // Each file's content is its own path, so the later byte comparison shows which file was
        // copied.
        File chosen = song(storage, "Music/b.mp3");
        song(storage, "Download/A.mp3");
        song(storage, "Music/Old/1.mp3");
        song(storage, "IntroMaker/own.mp3");
        song(storage, "Music/notes.txt");

        bajarngisoft_EditPreviewActivity editor = app.openEditor("My Intro", "A short film", "Theme 1");
        bajarngisoft_MusicListActivity list = app.openFromEditor(R.id.music, bajarngisoft_MusicListActivity.class);
        AppDriver.pumpUntil("the scan", 10_000, () -> list.songAdapter != null);
        ListView songs = list.findViewById(R.id.music_list);
        // Only three of the five planted files are listed: the .txt file and the file under
        // IntroMaker are left out, and the rest come in comparator order.
        assertEquals(Arrays.asList("1.mp3", "A.mp3", "b.mp3"), names(songs));

        // The search matches any part of the name, in either case; an empty search shows all.
        list.searchField.setText("A");
        assertEquals(Arrays.asList("A.mp3"), names(songs));
        list.searchField.setText("");
        assertEquals(3, songs.getAdapter().getCount());

        // Position 2 in the full list is b.mp3, the file from Music/b.mp3.
        songs.performItemClick(null, 2, 2);
        bajarngisoft_Music_Edit edit = AppDriver.next(list, bajarngisoft_Music_Edit.class);
        assertEquals(chosen.getPath(), edit.getIntent().getStringExtra("mp"));
        assertEquals("b.mp3", ((TextView) edit.findViewById(R.id.song_name)).getText().toString());
        edit.findViewById(R.id.play_pause).performClick();
        assertTrue(edit.mediaPlayer.isPlaying());
        edit.findViewById(R.id.done).performClick();
        // The song editor's result is passed back to the list, which then finishes on its own.
        AppDriver.returnResult(edit, list);
        assertTrue(list.isFinishing());
        app.backToEditor(list);

        // The preview and the save take the intro's music from the copy in the temp folder.
        File music = new File(bajarngisoft_EditPreviewActivity.musicPath);
        assertEquals(new File(AppDriver.appFolder(), "Temp/my_music.mp3"), music);
        // The temp copy must match the chosen file byte for byte, not the bundled music.
        assertArrayEquals(Files.readAllBytes(chosen.toPath()), Files.readAllBytes(music.toPath()));
        editor.playPauseButton.performClick();
        // After playback is pressed, the player reads from the temp copy rather than the song's
        // own path.
        assertEquals(DataSource.toDataSource(music.getPath()), shadowOf(editor.mediaPlayer).getDataSource());
    }

    @Test
    public void songsSortDigitsThenUpperThenLowerCaseAndPrefixesFirst() {
        bajarngisoft_MusicListActivity list = Robolectric.buildActivity(bajarngisoft_MusicListActivity.class).setup().get();
        List<Song> songs = new ArrayList<>();
        // Names that show each rule: an underscore, a digit, both cases of one letter, and a chain
        // of prefixes.
        for (String name : new String[] {"b", "ab", "B", "a", "_x", "1", "abc"}) {
            songs.add(new Song(name, name));
        }
        // SongNameComparator is an inner class, so it needs an activity instance, which is why one
        // is built.
        songs.sort(list.new SongNameComparator());
        List<String> sorted = new ArrayList<>();
        for (Song song : songs) {
            sorted.add(song.getName());
        }
        // "_x" comes before the digit, "B" before "a", and "a", "ab", "abc" come in prefix order
        // ahead of "b".
        assertEquals(Arrays.asList("_x", "1", "B", "a", "ab", "abc", "b"), sorted);
    }

    /**
     * Creates missing parent folders so that nested paths such as Music/Old work.
     */
    static File song(File storage, String path) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), path.getBytes());
        return file;
    }

    /**
     * Builds each row through getView without a recycled view and reads the text of R.id.listtext,
     * so the names match what the list would show.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listtext)).getText().toString());
        }
        return names;
    }
}
