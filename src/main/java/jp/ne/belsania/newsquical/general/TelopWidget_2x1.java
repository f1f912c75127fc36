/*
 * Subclass adding no members, so it behaves exactly as TelopWidget.
 */
package jp.ne.belsania.newsquical.general;

public class TelopWidget_2x1 extends TelopWidget
{
}
