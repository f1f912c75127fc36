/*
 * Subclass adding no members, so it behaves exactly as TelopWidget.
 */
package jp.ne.belsania.newsquical.general;

public class TelopWidget_3x2 extends TelopWidget
{
}
