/*
 * Feeds a vertical RecyclerView of home-screen rows: an optional header, title rows, and sections
 * that each hold a horizontal strip of function tiles. Rows are ListItem objects whose getViewType
 * value picks the layout in onCreateViewHolder. onBindViewHolder hands each item to the matching
 * holder's bind. Clicks go to one ItemActionListener kept in a static field, so all adapter
 * instances share the listener set last. Section tiles fetch it through getListener at click time,
 * while the header holder receives it, with its function list, when it is created.
 */
package com.miribex.prettycamera.view.rvadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.util.ScreenInfoUtil;
import photo.beautycamera.selfie.prettycamera.R;
import recycler.BaseViewHolder;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setHeader keeps a header at index 0, and onCreateViewHolder reads the header's function list
     * from there.
     */
    private List<ListItem> items = new ArrayList<>();

    /**
     * Static, so HorizontalViewHolder can reach it without a reference to the adapter, and every
     * instance sees the same value.
     */
    private static ItemActionListener listener;

    static ItemActionListener getListener() {
        return listener;
    }

    public HomeAdapter() {

    }

    public void addItems(List<Section> sections) {
        // Sections are added after all existing rows, header included, and every row is rebound.
        items.addAll(sections);
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        // Writes the static field, replacing the listener for every adapter and for any holder
        // that reads it later.
        this.listener = listener;
    }

    public void setHeader(HeaderItem header) {
        // An existing header at index 0 is removed first, so passing null simply drops the header.
        if (!items.isEmpty() && items.get(0) instanceof HeaderItem) {
            items.remove(0);
        }
        if (header != null) {
            items.add(0, header);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the header, 1 a section and 2 a title; onCreateViewHolder maps these values to
        // layouts.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);
        // Each branch checks both the holder and the item type, so a mismatched pair binds nothing
        // and the row keeps its old content.
        if (holder instanceof HeaderViewHolder && item instanceof HeaderItem) {
            HeaderViewHolder top = (HeaderViewHolder) holder;
            HeaderItem topItem = (HeaderItem) item;
            top.bind(topItem);
        } else if (holder instanceof HorizontalViewHolder && item instanceof Section) {
            HorizontalViewHolder hvh = (HorizontalViewHolder) holder;
            Section sectionItem = (Section) item;
            hvh.bind(sectionItem);
        } else if (holder instanceof TitleViewHolder && item instanceof TextItem) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            TextItem textItem = (TextItem) item;
            titleViewHolder.bind(textItem);
        }
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The header holder takes its function list from the first row when the list is non-empty,
        // otherwise an empty list.
        if (viewType == 0) {
            View topLayout = inflater.inflate(R.layout.item_home_header, parent, false);
            List<BannerData.Banner> items = new ArrayList<>();
            if (this.items != null && !this.items.isEmpty()) {
                HeaderItem controlItem = (HeaderItem) this.items.get(0);
                items = controlItem.items;
            }
            HeaderViewHolder headerHolder = new HeaderViewHolder(topLayout, items, listener);
            return headerHolder;
        } else if (viewType == 2) {
            View itemLayout = inflater.inflate(R.layout.item_home_title, parent, false);
            TitleViewHolder holder = new TitleViewHolder(itemLayout);
            return holder;
        }

        // Any other view type, 1 included, gets the section layout.
        View itemLayout = inflater.inflate(R.layout.item_home_section, parent, false);
        HorizontalViewHolder holder = new HorizontalViewHolder(itemLayout);
        return holder;
    }


    /**
     * Row with a section title, a subtitle and a horizontal tile strip; the inner adapter is
     * created on the first bind and whenever a bind brings a different list, and reused otherwise.
     */
    public static class HorizontalViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        private TextView titleView;
        private TextView subtitleView;
        private RecyclerView recyclerView;
        private CommonAdapter<ItemData> adapter;
        private List<ItemData> dataList;


        public HorizontalViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            titleView = itemView.findViewById(R.id.item_title);
            subtitleView = itemView.findViewById(R.id.item_subtitle);
            recyclerView = itemView.findViewById(R.id.item_recycler);

            // Set once when the holder is built, so recycling the holder never adds another layout
            // manager.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        }


        public void bind(Section section) {
            titleView.setText(section.title);
            subtitleView.setText(section.subtitle);

            // The click handler below reads this field when a tile is tapped, not when the adapter
            // was built.
            List<ItemData> previousList = dataList;
            dataList = section.items;
            if (adapter == null || previousList != dataList) {
                adapter = new CommonAdapter<ItemData>(context, dataList) {

                    @Override
                    public int getLayoutId(int viewType) {
                        return R.layout.item_home_function;
                    }

                    @Override
                    public void convert(BaseViewHolder holder, int position, ItemData itemData) {
                        TextView tvLabel = holder.itemView.findViewById(R.id.item_title);
                        tvLabel.setText(itemData.label);
                        ImageView ivIcon = holder.itemView.findViewById(R.id.item_icon);
                        // 20dp corner radius converted to pixels for the icon's screen density.
                        RoundedCorners transformation = new RoundedCorners(ScreenInfoUtil.dip2px(ivIcon.getContext(), 20));
                        // A non-null name wins; iconRes is loaded only when name is null and
                        // iconRes is positive, otherwise the icon view is left as it was.
                        if (itemData.name != null) {
                            Glide.with(context).load(itemData.name)
                                    .apply(RequestOptions.bitmapTransform(transformation))
                                    .into(ivIcon);
                        } else if (itemData.iconRes > 0) {
                            Glide.with(context).load(itemData.iconRes)
                                    .apply(RequestOptions.bitmapTransform(transformation))
                                    .into(ivIcon);
                        }
                    }
                };
                adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Looks up the static listener at tap time and passes the tapped tile's
                        // data.
                        getListener().onDataItemClick(view, dataList.get(position));
                    }
                });
                recyclerView.setAdapter(adapter);
            } else {
                // Later binds with the same list only ask the existing inner adapter to redraw.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;

        public TitleViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_text);
            subtitleView = itemView.findViewById(R.id.subtitle_text);
        }

        public void bind(TextItem item) {
            titleView.setText(item.title);
            subtitleView.setText(item.subtitle);
        }
    }

    public interface ListItem {
        /**
         * @return 0:Control 1:Section 2:Title
         */
        int getViewType();
    }

    public static class Section implements ListItem {
        public String title;
        public String subtitle;
        public List<ItemData> items;

        public Section(String title, String subtitle, List<ItemData> items) {
            this.title = title;
            this.subtitle = subtitle;
            this.items = items;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }

    public static class TextItem implements ListItem {
        public String title;
        public String subtitle;

        @Override
        public int getViewType() {
            return 2;
        }
    }

    public static class HeaderItem implements ListItem {
        /**
         * Read by onCreateViewHolder when the header holder is built.
         */
        private List<BannerData.Banner> items;

        public HeaderItem(List<BannerData.Banner> items) {
            this.items = items;
        }

        @Override
        public int getViewType() {
            return 0;
        }
    }

    /**
     * One tile: a label plus an icon loaded from name or, failing that, from iconRes.
     */
    public static class ItemData {
        public FunctionType type;
        public String label;
        public String name;
        public int iconRes;

        public ItemData() {

        }
        /**
         * Leaves name null, so the tile's icon comes from iconRes.
         */
        public ItemData(FunctionType type, String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
            this.type = type;
        }
    }

    public enum FunctionType {
        HairStyle, HairColor
    }

    /**
     * Section tiles report taps through onDataItemClick with the tapped ItemData.
     */
    public interface ItemActionListener {
        void onHeadFunctionClick(View view);

        void onBannerClick(BannerData.Banner banner);

        void onDataItemClick(View view, ItemData data);
    }
}
