/*
 * Configuration screen whose starting font size and style indices come from the small resource
 * values.
 */
package jp.ne.belsania.newsquical.general;

public class TelopWidgetConfigureSmall extends TelopWidgetConfigure
{

    @Override
    public final void applyDefaultSizes()
    {
        fontSizeIdx = getResources().getInteger(R.integer.widget_fontsize_idx_init_small);
        styleIdx = getResources().getInteger(R.integer.widget_style_idx_init_small);
    }

}
