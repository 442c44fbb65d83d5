/*
 * Drives the editor's text tool under Robolectric: the editor starts through TestHost, keys are
 * typed into the text fragment's preview field, fonts and a pattern are tapped in tab panes, and a
 * back key turns the text into a sticker. Each pane is found in the child fragment at its tab's
 * index.
 */
package com.draronor.landscape.couplephotoframes.pv4;

import android.graphics.Typeface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.draronor.landscape.couplephotoframes.pv4.activity.FramesActivity;
import com.draronor.landscape.couplephotoframes.pv4.fragments.TextInputFragment;
import com.draronor.landscape.couplephotoframes.pv4.sticker.StickerView;
import com.draronor.landscape.couplephotoframes.pv4.views.BackAwareEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.draronor.landscape.couplephotoframes.pv4.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    /** Shows a tab of the text fragment and returns its pane's list once it is laid out. */
    private static RecyclerView pane(FramesActivity editor, int tab) throws Exception {
        TabLayout tabs = (TabLayout) editor.findViewById(R.id.textTabs);
        tabs.getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        // The child fragment is picked by the tab's index, so the pages must sit in that list in
        // tab order.
        View page = editor.getSupportFragmentManager().findFragmentById(R.id.txt_fragment)
                .getChildFragmentManager().getFragments().get(tab).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerViewFont);
        waitFor(() -> list.getChildCount() > 1);
        return list;
    }

    @Test
    public void typedTextWithAFontAndAPatternBecomesAStickerOnBack() throws Exception {
        FramesActivity editor = TestHost.startEditor();
        editor.findViewById(R.id.imgText).performClick();
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.txt_fragment) != null);
        // The field is static, so it is read only once the fragment has been attached.
        BackAwareEditText text = TextInputFragment.previewText;
        for (int key : new int[]{KeyEvent.KEYCODE_H, KeyEvent.KEYCODE_I}) {
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals("hi", text.getText().toString());

        RecyclerView fonts = pane(editor, 1);
        TestHost.tapItem(fonts, 1);
        // Font 1 must change the typeface, and font 0 must bring back the default one.
        assertNotSame(Typeface.DEFAULT, text.getTypeface());
        TestHost.tapItem(fonts, 0);
        assertSame(Typeface.DEFAULT, text.getTypeface());
        // Ends on font 2 so a picked font stays in place when the sticker is made.
        TestHost.tapItem(fonts, 2);

        TestHost.tapItem(pane(editor, 3), 0);
        // The pattern shows as a shader on the preview's paint, and the wait lets it be set after
        // the tap.
        waitFor(() -> text.getPaint().getShader() != null);

        StickerView stickers = (StickerView) editor.findViewById(R.id.galleryImageLayout);
        assertNull(stickers.getHandlingSticker());
        // Back is sent pre-IME, as the keyboard's back key is, and the sticker must exist at once,
        // before the looper runs.
        text.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNotNull(stickers.getHandlingSticker());
        waitFor(() -> editor.getSupportFragmentManager().findFragmentById(R.id.txt_fragment) == null);
    }
}
