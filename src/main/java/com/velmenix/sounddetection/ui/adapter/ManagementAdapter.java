/*
 * Feeds a RecyclerView from one mixed list of Objects: a header marker, group titles,
 * RecordComplex records, Maintain entries and an empty marker. getItemViewType picks a view type
 * from each item's class or identity, onCreateViewHolder builds the matching FreeLayout view, and
 * onBindViewHolder fills it and wires card clicks to the listener. The list is held by reference,
 * so code that changes it must notify the adapter itself. Header and empty rows carry fixed text
 * and are never rebound.
 */
package com.velmenix.sounddetection.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.talrevo.hy.ntu.edu.tw.R;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.velmenix.sounddetection.model.local.Maintain;
import com.velmenix.sounddetection.model.local.RecordComplex;
import com.velmenix.sounddetection.ui.SdStyle;
import com.velmenix.sounddetection.ui.adapter.item.RecordItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ManagementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder; each must
     * stay distinct.
     */
    public final static int TYPE_TITLE = 0x2101;
    public final static int TYPE_RECORD = 0x2102;
    public final static int TYPE_MAINTAIN = 0x2103;
    public final static int TYPE_HEADER = 0x2104;
    public final static int TYPE_EMPTY = 0x2105;

    /**
     * Marker objects matched by identity, not equals, so only this exact HEADER instance yields
     * the header row.
     */
    public final static Object HEADER = new Object();
    public final static Object EMPTY = new Object();

    private Activity activity;
    /**
     * The caller's list itself, not a copy; getItems hands back the same instance.
     */
    private ArrayList<Object> arrayList;
    /**
     * May be null; the click lambdas check it before calling.
     */
    private OnManagementItemClickListener listener;

    public interface OnManagementItemClickListener {
        void onRecordClick(RecordComplex recordComplex);
        void onMaintainClick(Maintain maintain);
    }

    public ManagementAdapter(Activity activity, ArrayList<Object> arrayList, OnManagementItemClickListener listener) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    /**
     * Checks run in a fixed order: RecordComplex, Maintain, GroupTitle, then identity with HEADER.
     */
    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof RecordComplex) {
            return TYPE_RECORD;
        }
        if (getItem(position) instanceof Maintain) {
            return TYPE_MAINTAIN;
        }
        if (getItem(position) instanceof GroupTitle) {
            return TYPE_TITLE;
        }
        if (getItem(position) == HEADER) {
            return TYPE_HEADER;
        }
        // EMPTY and any object of another class land here, so such an item shows the 尚無紀錄 card.
        return TYPE_EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        if (type == TYPE_RECORD) {
            holder = new RecordViewHolder(activity, new RecordItem(activity));
        } else if (type == TYPE_MAINTAIN) {
            holder = new MaintainViewHolder(activity, new MaintainView(activity));
        } else if (type == TYPE_TITLE) {
            holder = new TitleViewHolder(activity, new TitleView(activity));
        } else if (type == TYPE_HEADER) {
            holder = new StaticViewHolder(new HeaderView(activity));
        } else {
            holder = new StaticViewHolder(new EmptyView(activity));
        }
        // Every row is forced to full width and content height, whatever the view built above set.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    /**
     * Header and empty rows use StaticViewHolder and match no branch, so their fixed content stays
     * as built.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).onBindViewHolder((GroupTitle) arrayList.get(position));
            return;
        }
        if (holder instanceof RecordViewHolder) {
            RecordComplex recordComplex = (RecordComplex) arrayList.get(position);
            ((RecordViewHolder) holder).onBindViewHolder(recordComplex);
            ((RecordViewHolder) holder).recordItem.cardLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRecordClick(recordComplex);
                }
            });
            return;
        }
        if (holder instanceof MaintainViewHolder) {
            Maintain maintain = (Maintain) arrayList.get(position);
            ((MaintainViewHolder) holder).onBindViewHolder(maintain);
            ((MaintainViewHolder) holder).maintainItem.cardLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMaintainClick(maintain);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Same value as getItemCount, read from the same list.
     */
    public int getCount() {
        return arrayList.size();
    }

    public ArrayList<Object> getItems() {
        return arrayList;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as ArrayList.get does.
     */
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    private static class EmptyView extends FreeLayout {
        public EmptyView(Context context) {
            super(context);
            // Same side and top insets as MaintainView, so the empty card lines up with
            // maintenance cards.
            setPadding(this, 31, 19, 31, 0);

            FreeTextView emptyText = addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT);
            emptyText.setBackgroundResource(R.drawable.card_bg_16);
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setTextSizeFitResolution(SdStyle.largeTextSize(27));
            emptyText.setTextColor(SdStyle.COLOR_TEXT_SUB);
            emptyText.setText("尚無紀錄");

            // Padding on the text itself gives the card its height around the message.
            setPadding(emptyText, 31, 38, 31, 38);
        }
    }

    private static class HeaderView extends FreeLayout {
        public HeaderView(Context context) {
            super(context);
            setBackgroundColor(SdStyle.COLOR_PRIMARY);
            // The bottom inset of 100 is much deeper than the top, leaving primary-colour space
            // under the subtitle.
            setPadding(this, 54, 19, 54, 100);

            FreeTextView titleText = addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.WRAP_CONTENT, FreeLayout.LayoutParams.WRAP_CONTENT);
            titleText.setTextSizeFitResolution(SdStyle.largeTitleSize(50));
            titleText.setTextColor(Color.WHITE);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setLetterSpacing(0.02f);
            titleText.setText("查核紀錄");

            // Placed BELOW titleText, so titleText must be added first to serve as the anchor.
            FreeTextView subtitleText = addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.WRAP_CONTENT, FreeLayout.LayoutParams.WRAP_CONTENT, titleText, new int[]{RelativeLayout.BELOW});
            subtitleText.setTextSizeFitResolution(SdStyle.largeTextSize(27));
            subtitleText.setTextColor(SdStyle.COLOR_ON_PRIMARY_SUB);
            subtitleText.setText("器差檢測與定期維護的歷史紀錄");
            setMargin(subtitleText, 0, 8, 0, 0);
        }
    }

    private static class StaticViewHolder extends RecyclerView.ViewHolder {
        public StaticViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class TitleView extends FreeLayout {
        private ImageView iconImage;
        private FreeLayout iconTile;
        private FreeTextView titleText, countText;

        public TitleView(Context context) {
            super(context);
            setPadding(this, 39, 38, 39, 0);

            // A 54-unit tile at the start edge holds a 31-unit icon centred inside it; its rounded
            // background is set later in setGroupTitle.
            iconTile = addFreeView(new FreeLayout(context), 54, 54, new int[]{RelativeLayout.ALIGN_PARENT_START});
            iconImage = iconTile.addFreeView(new ImageView(context), 31, 31, new int[]{RelativeLayout.CENTER_IN_PARENT});

            // Pinned to the end edge and stretched to the tile's top and bottom, so with
            // CENTER_VERTICAL the count lines up with the icon's middle.
            countText = addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.WRAP_CONTENT, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.ALIGN_PARENT_END}, iconTile, new int[]{RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_BOTTOM});
            countText.setGravity(Gravity.CENTER_VERTICAL);
            countText.setTextSizeFitResolution(SdStyle.largeTextSize(23));
            countText.setTextColor(SdStyle.COLOR_TEXT_SUB);
            // Starts after the tile and shares its top and bottom; the title has no rule against
            // countText, so the 100 end margin is what keeps the two apart.
            titleText = addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT, iconTile, new int[]{RelativeLayout.END_OF, RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_BOTTOM});
            titleText.setGravity(Gravity.CENTER_VERTICAL);
            titleText.setTextSizeFitResolution(SdStyle.largeTextSize(29));
            titleText.setTextColor(SdStyle.COLOR_TEXT);
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setSingleLine(true);
            setMargin(titleText, 15, 0, 100, 0);
        }

        public void setGroupTitle(GroupTitle title) {
            // A fresh GradientDrawable per bind gives each group's tile its own colour, and the
            // corner radius goes through toPx so it scales with screen width.
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(toPx(17));
            bg.setColor(title.iconBackgroundColor);
            iconTile.setBackground(bg);
            iconImage.setImageResource(title.iconResId);
            titleText.setText(title.title);
            // A count of 12 shows as "12 筆".
            countText.setText(title.count + " 筆");
        }

        // Scales a design-size value to the screen width
        private int toPx(int px) {
            // The int product widthPixels * px is cast to float, divided by picSize and rounded by
            // adding 0.5 before truncation: width 1080, px 17 and picSize 720 give 18360 / 720 =
            // 25.5, then 26.
            return (int) ((float) (getResources().getDisplayMetrics().widthPixels * px) / picSize + 0.5f);
        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        public TitleView titleItem;

        public TitleViewHolder(Activity activity, View itemView) {
            super(itemView);

            this.activity = activity;
            titleItem = (TitleView) itemView;
        }

        public void onBindViewHolder(GroupTitle title) {
            titleItem.setGroupTitle(title);
        }
    }

    private static class MaintainView extends FreeLayout {
        public FreeLayout cardLayout;
        private FreeTextView dateText, stationText;

        public MaintainView(Context context) {
            super(context);
            setPadding(this, 31, 19, 31, 0);

            cardLayout = addFreeView(new FreeLayout(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT);
            cardLayout.setBackgroundResource(R.drawable.card_item_bg);
            // The adapter attaches its click listener to this card, not to the whole row, so the
            // outer padding is not clickable.
            cardLayout.setClickable(true);
            setPadding(cardLayout, 31, 31, 31, 31);

            // Views are added right to left, chevron at the end, dateText START_OF the chevron,
            // then stationText START_OF dateText, because each anchor must exist when the next
            // view is placed.
            ImageView arrowImage = cardLayout.addFreeView(new ImageView(context), 35, 35, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_END});
            arrowImage.setImageResource(R.drawable.ic_station_chevron);
            dateText = cardLayout.addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.WRAP_CONTENT, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_VERTICAL}, arrowImage, new int[]{RelativeLayout.START_OF});
            dateText.setTextSizeFitResolution(SdStyle.largeTextSize(27));
            dateText.setTextColor(0xFF3C4846);
            dateText.setTypeface(Typeface.MONOSPACE);
            dateText.setSingleLine(true);
            cardLayout.setMargin(dateText, 0, 0, 23, 0);
            // Fills the space from the start edge to dateText; single line with an end ellipsis,
            // so a long name is cut short instead of pushing the date aside.
            stationText = cardLayout.addFreeView(new FreeTextView(context), FreeLayout.LayoutParams.MATCH_PARENT, FreeLayout.LayoutParams.WRAP_CONTENT, new int[]{RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_START}, dateText, new int[]{RelativeLayout.START_OF});
            stationText.setTextSizeFitResolution(SdStyle.largeTextSize(31));
            stationText.setTextColor(SdStyle.COLOR_TEXT);
            stationText.setSingleLine(true);
            stationText.setEllipsize(TextUtils.TruncateAt.END);
            cardLayout.setMargin(stationText, 0, 0, 23, 0);
        }

        public void setMaintain(String stationName, String date) {
            // The label ends in a full-width space and is 3 characters long: characters 0 to 3 are
            // shrunk to 80% and greyed, and the station name from 3 to the end is bold.
            String stationLabel = "測站　";
            SpannableString builder = new SpannableString(stationLabel + stationName);
            builder.setSpan(new RelativeSizeSpan(0.8f), 0, stationLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(SdStyle.COLOR_TEXT_SUB), 0, stationLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), stationLabel.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stationText.setText(builder);
            dateText.setText(date);
        }
    }

    private static class MaintainViewHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        public MaintainView maintainItem;

        public MaintainViewHolder(Activity activity, View itemView) {
            super(itemView);

            this.activity = activity;
            maintainItem = (MaintainView) itemView;
        }

        public void onBindViewHolder(Maintain maintain) {
            // createdAt must be a decimal count of milliseconds since the epoch; Long.parseLong
            // throws NumberFormatException otherwise.
            long time = Long.parseLong(maintain.getCreatedAt());
            // Only the first targetItems entry is shown, so that list must be non-empty. The date
            // uses the device's default time zone: 86400000 prints 1970-01-02 in UTC but
            // 1970-01-01 west of it.
            maintainItem.setMaintain(maintain.stationName.targetItems.get(0), new SimpleDateFormat("yyyy-MM-dd").format(new Date(time)));
        }
    }

    private static class RecordViewHolder extends RecyclerView.ViewHolder {
        private Activity activity;
        public RecordItem recordItem;

        public RecordViewHolder(Activity activity, View itemView) {
            super(itemView);

            this.activity = activity;
            recordItem = (RecordItem) itemView;
        }

        public void onBindViewHolder(RecordComplex data) {
            recordItem.setRecordComplex(data);
        }
    }

    public static class GroupTitle {
        public final String title;
        public final int count, iconBackgroundColor, iconResId;

        /**
         * Parameter order is title, count, iconResId, iconBackgroundColor, unlike the field order;
         * swapping the two trailing ints still compiles but shows the wrong icon and colour.
         */
        public GroupTitle(String title, int count, int iconResId, int iconBackgroundColor) {
            this.title = title;
            this.count = count;
            this.iconBackgroundColor = iconBackgroundColor;
            this.iconResId = iconResId;
        }
    }
}
