/*
 * Binds NewsEntryInfo items to item_row views, each of which has a read group and an unread group
 * of title and time views. isExpanded chooses which group is visible, and both groups get the same
 * title and date so either can be shown. The subtitle is shown as the title, and the raw footer is
 * turned into a display date once per item, then cached back on the item.
 */
package jp.ne.belsania.newsquical.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * ニュースフラッシュ内部クラス（リストアダプター）
 */
public final class NewsTitleListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private Context context;
    private int countryIdx;

    /**
     * Passes 0 as the resource id because getView inflates item_row itself. countryIdx is only
     * handed on to AppUtils.formatNewsDate.
     */
    public NewsTitleListAdapter(Context context, List items, int countryIdx) {
        super(context, 0, items);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.countryIdx = countryIdx;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Recycled views are reused as they are; only a null view triggers inflation, which passes
        // no parent.
        View ret = view;
        if (ret == null) {
            ret = this.inflater.inflate(R.layout.item_row, null);
        }

        // When getItem returns null, nothing is set, so a recycled view keeps the texts from its
        // previous row.
        NewsEntryInfo item = (NewsEntryInfo) getItem(position);
        if (item != null) {
            try {
                boolean isActivated = item.isExpanded();
                if (isActivated) {
                    ret.findViewById(R.id.linear_layout_read).setVisibility(View.VISIBLE);
                    ret.findViewById(R.id.linear_layout_unread).setVisibility(View.GONE);
                } else {
                    ret.findViewById(R.id.linear_layout_read).setVisibility(View.GONE);
                    ret.findViewById(R.id.linear_layout_unread).setVisibility(View.VISIBLE);
                }
            } catch (IndexOutOfBoundsException e) {
                //Do nothing
            }

            //ニュースリストのタイトル取得
            String title;
            try {
                Object category = item.getSubtitle();
                title = "" + category.toString();
            } catch (IndexOutOfBoundsException e) {
                title = "";
            }
            ((TextView) ret.findViewById(R.id.item_title_unread))
                    .setText(title + "                                                                                                                                                                                                                                                  ");
            ((TextView) ret.findViewById(R.id.item_title_read))
                    .setText(title + "                                                                                                                                                                                                                                                  ");

            //ニュースリストの日時フォーマット
            String date;
            // isDismissed marks whether footer already holds the formatted date. The first call
            // formats the raw pubDate with countryIdx, writes it back and sets the flag, so later
            // calls for the same item reuse it; NewsTitleParserTask clears the flag whenever it
            // stores a new pubDate.
            try {
                if (!item.isDismissed()) {
                    String day = item.getFooter().toString();
                    date = AppUtils.formatNewsDate(context, day, countryIdx);
                    item.setFooter(date);
                    item.setDismissed(true);
                } else {
                    date = item.getFooter().toString();
                }
            } catch (IndexOutOfBoundsException e) {
                // Only IndexOutOfBoundsException is caught here; the row then shows an empty date
                // in both groups.
                date = "";
            }
            ((TextView) ret.findViewById(R.id.item_time_unread)).setText(date);
            ((TextView) ret.findViewById(R.id.item_time_read)).setText(date);
        }
        return ret;
    }
}
