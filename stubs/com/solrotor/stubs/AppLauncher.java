package com.solrotor.stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrotor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * THE START, not a test: launches the app from SplashActivity under Robolectric with the
 * stand-ins of this folder, prints what the screen shows and writes target/screen.png. Run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws IOException {
        AndroidHost host = new AndroidHost();
        Activity activity = host.launch();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        Toolbar toolbar = activity.findViewById(R.id.fancyToolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());

        RecyclerView grid = activity.findViewById(R.id.recycleListView);
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            host.run(100);
            View cell = grid.findViewHolderForAdapterPosition(position).itemView;
            ViewPager pager = cell.findViewById(R.id.audioItemViewPager);
            System.out.println();
            System.out.println("Album cell " + (position + 1) + " (" + pager.getAdapter().getCount() + " pages):");
            printTexts(pager.getChildAt(0), "  ");
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                host.run(100);
                for (int child = 0; child < pager.getChildCount(); child++) {
                    ListView list = pager.getChildAt(child).findViewById(R.id.album_list_view);
                    if (list != null && list.getAdapter() != null && pager.getChildAt(child).getLeft() == pager.getScrollX()) {
                        System.out.println("  page " + (page + 1) + ":");
                        for (int row = 0; row < list.getChildCount(); row++) {
                            printTexts(list.getChildAt(row), "    - ");
                        }
                    }
                }
            }
            pager.setCurrentItem(0, false);
        }
        grid.scrollToPosition(0);
        host.run(500);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view, String prefix) {
        System.out.println(prefix + texts(view));
    }

    /** The texts that a view and the views in it show, joined by " | ". */
    public static String texts(View view) {
        StringBuilder line = new StringBuilder();
        collect(view, line);
        return line.toString();
    }

    private static void collect(View view, StringBuilder line) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(line.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), line);
            }
        }
    }
}
