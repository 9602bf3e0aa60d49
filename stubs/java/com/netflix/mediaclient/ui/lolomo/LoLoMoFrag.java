package com.netflix.mediaclient.ui.lolomo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netflix.mediaclient.R;
import com.netflix.mediaclient.android.widget.VideoView;
import com.netflix.mediaclient.ui.barker_kids.lolomo.BarkerKidsCharacterView;
import com.netflix.mediaclient.ui.home.HomeActivity;
import com.netflix.mediaclient.ui.lolomo.BaseLoLoMoAdapter.LoMo;
import com.netflix.mediaclient.ui.lomo.CwView;
import com.netflix.mediaclient.ui.lomo.LoMoViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in (see README): the home screen's rows page. A ListView (android.R.id.list) of rows;
 * each row is a title and a pager of item pages. Item views carry the id (row + 1) * 1000 + column.
 * On the "lolomo" page row 0 is the billboard (kids: the characters row).
 */
public class LoLoMoFrag {
    public static final int VIDEOS_PER_PAGE = 4;
    public static final int CHARACTERS_PER_PAGE = 6;

    private final Context context;
    private final ListView list;
    private final FrameLayout view;
    private final BaseLoLoMoAdapter adapter;
    private final LoLoMoFocusHandler focusHandler;
    private LoMoViewPager cwPager;
    private int refreshCount;

    public LoLoMoFrag(Context context, boolean lolomo, boolean kids) {
        this.context = context;
        List<LoMo> lomos = new ArrayList<>();
        if (lolomo) {
            lomos.add(kids ? new LoMo("Characters", LoMo.Type.CHARACTERS, 12)
                    : new LoMo("Billboard", LoMo.Type.BILLBOARD, 1));
            lomos.add(new LoMo("Continue Watching", LoMo.Type.CONTINUE_WATCHING, 8));
            lomos.add(new LoMo("My List", LoMo.Type.INSTANT_QUEUE, 1));
        }
        while (lomos.size() < 6) {
            lomos.add(new LoMo("Popular " + lomos.size(), LoMo.Type.STANDARD, 8));
        }
        list = new ListView(context);
        list.setId(android.R.id.list);
        list.setItemsCanFocus(true);
        adapter = new BaseLoLoMoAdapter(lomos, this::createRow);
        list.setAdapter(adapter);
        focusHandler = new LoLoMoFocusHandler(list);
        view = new FrameLayout(context);
        view.addView(list);
    }

    public View getView() {
        return view;
    }

    public BaseLoLoMoAdapter getAdapter() {
        return adapter;
    }

    /** Loads the page's data again. */
    public void refresh() {
        refreshCount++;
        ((HomeActivity) context).load();
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    /** The host's own answer to a continue-watching refresh: the row's pages are made anew. */
    public void reloadContinueWatching() {
        if (cwPager != null) {
            int row = adapter.lomos.indexOf(findLoMo(LoMo.Type.CONTINUE_WATCHING));
            cwPager.setAdapter(new LoMoViewPager.Adapter(
                    createPages(row, findLoMo(LoMo.Type.CONTINUE_WATCHING))));
        }
    }

    private LoMo findLoMo(LoMo.Type type) {
        for (LoMo lomo : adapter.lomos) {
            if (lomo.getType() == type) {
                return lomo;
            }
        }
        return null;
    }

    private View createRow(int position, LoMo lomo, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setId(R.id.lolomo_row_content);
        TextView title = new TextView(context);
        title.setText(lomo.getTitle());
        content.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30));
        LoMoViewPager pager = new LoMoViewPager(context, createPages(position, lomo));
        if (lomo.getType() == LoMo.Type.CONTINUE_WATCHING) {
            cwPager = pager;
        }
        content.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                lomo.getType() == LoMo.Type.BILLBOARD ? 240 : 150));
        row.addView(content);
        return row;
    }

    private List<View> createPages(int position, LoMo lomo) {
        List<View> pages = new ArrayList<>();
        if (lomo.getType() == LoMo.Type.BILLBOARD) {
            LinearLayout billboard = new LinearLayout(context);
            ImageView storyArt = new ImageView(context);
            storyArt.setId(R.id.billboard_story_art);
            storyArt.setFocusable(true);
            billboard.addView(storyArt, new LinearLayout.LayoutParams(400, 200));
            billboard.addView(button(R.id.billboard_cta1_button, "Play"));
            billboard.addView(button(R.id.billboard_add_to_queue, "My List"));
            pages.add(billboard);
            return pages;
        }
        boolean characters = lomo.getType() == LoMo.Type.CHARACTERS;
        int perPage = characters ? CHARACTERS_PER_PAGE : VIDEOS_PER_PAGE;
        LinearLayout page = null;
        for (int col = 0; col < lomo.getNumVideos(); col++) {
            if (col % perPage == 0) {
                page = new LinearLayout(context);
                page.setWeightSum(perPage);
                pages.add(page);
            }
            View item;
            if (characters) {
                item = new BarkerKidsCharacterView(context, "Character " + col);
            } else if (lomo.getType() == LoMo.Type.CONTINUE_WATCHING) {
                item = new CwView(context);
            } else {
                item = new VideoView(context);
            }
            item.setId((position + 1) * 1000 + col);
            page.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        return pages;
    }

    private Button button(int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        return button;
    }

    /** The host's focus handler of the rows: the current row and column, and moves between them. */
    public static class LoLoMoFocusHandler {
        private static final int PEEK = 100;
        private final ListView list;
        private int row;
        private int col;
        private View prevFocusView;

        LoLoMoFocusHandler(ListView list) {
            this.list = list;
            // follows the focus on the rows' items: the last one and its column
            list.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
                for (View v = newFocus; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
                    if (v.getParent() == list) {
                        prevFocusView = newFocus;
                        if (newFocus.getId() / 1000 > 0 && newFocus.getId() / 1000 <= list.getCount()) {
                            col = newFocus.getId() % 1000;
                        }
                        return;
                    }
                }
            });
        }

        public int getRow() {
            return row;
        }

        public int getCol() {
            return col;
        }

        /** Scrolls the list until the row sits below a peek of the row above (as far as the list goes). */
        void scrollVertically(int row) {
            this.row = row;
            for (int i = 0; i < list.getCount(); i++) {
                View child = list.getChildAt(row - list.getFirstVisiblePosition());
                if (child != null) {
                    list.scrollListBy(child.getTop() - PEEK);
                    return;
                }
                list.scrollListBy(row < list.getFirstVisiblePosition() ? -list.getHeight() / 2 : list.getHeight() / 2);
            }
        }

        boolean handleDpadEvent(int keyCode) {
            if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT && col > 0) {
                col--;
            } else if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT) {
                col++;
            }
            requestFocusAtCurrPos();
            return true;
        }

        /** Focus back on the last focused item if it is still shown, else on the item at row, col. */
        void requestFocusAtCurrPos() {
            View view = prevFocusView != null && prevFocusView.isAttachedToWindow()
                    ? prevFocusView : list.findViewById((row + 1) * 1000 + col);
            if (view != null) {
                view.requestFocus();
                prevFocusView = view;
            }
        }
    }

    public LoLoMoFocusHandler getFocusHandler() {
        return focusHandler;
    }
}
