package com.netflix.mediaclient.ui.lolomo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in (see README): the adapter of the home screen's rows (lomos). Each row keeps its
 * own view, as the host's recycled rows do.
 */
public class BaseLoLoMoAdapter extends BaseAdapter {
    public interface RowFactory {
        View createRow(int position, LoMo lomo, ViewGroup parent);
    }

    protected final List<LoMo> lomos = new ArrayList<>();
    private final RowFactory rowFactory;
    private int refreshCount;

    public BaseLoLoMoAdapter(List<LoMo> lomos, RowFactory rowFactory) {
        this.lomos.addAll(lomos);
        this.rowFactory = rowFactory;
    }

    /** Reloads the rows' data: My List now holds the title whose adding sent the refresh. */
    public void refreshData() {
        refreshCount++;
        for (LoMo lomo : lomos) {
            if (lomo.getType() == LoMo.Type.INSTANT_QUEUE) {
                lomo.numVideos++;
            }
        }
        notifyDataSetChanged();
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    @Override
    public int getCount() {
        return lomos.size();
    }

    @Override
    public Object getItem(int position) {
        return lomos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A row is no list item of its own (its videos are): the list selects and clicks no row. */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, lomos.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : rowFactory.createRow(position, lomos.get(position), parent);
    }

    /** A row of the home screen: its title, its type and how many videos it has. */
    public static class LoMo {
        public enum Type { BILLBOARD, CHARACTERS, CONTINUE_WATCHING, INSTANT_QUEUE, STANDARD }

        private final String title;
        private final Type type;
        private int numVideos;

        public LoMo(String title, Type type, int numVideos) {
            this.title = title;
            this.type = type;
            this.numVideos = numVideos;
        }

        public String getTitle() {
            return title;
        }

        public Type getType() {
            return type;
        }

        public int getNumVideos() {
            return numVideos;
        }
    }
}
