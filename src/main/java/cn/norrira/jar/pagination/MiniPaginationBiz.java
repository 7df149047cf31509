/*
 * Renders compact navigation: first, previous, next and last links built from the record's link
 * URI plus the action parameter, followed by the shown row range and the total.
 */
package cn.norrira.jar.pagination;

/**
 * 简洁的分页导航
 */
public class MiniPaginationBiz extends AbstractPaginationBiz {

	/**
	 * @see IPaginationBiz#getLink(PaginationRecord)
	 */
	public String getLink(PaginationRecord record) {
		// A null record or zero rows gets a fixed message instead of links.
		if (record == null || record.getRowCount() < 1) {
			return "<div align='center'>没有查询数据</div>";
		}
		StringBuffer linkTile = new StringBuffer(record.getLinkUri());
		// The action is joined with an ampersand, so the link URI must already contain a query
		// string.
		linkTile.append("&").append(PaginationEnv.ACTION_NAME);
		StringBuffer temp = new StringBuffer("<div align='center'>");
		temp.append(" <a href='").append(linkTile).append(
				"=" + PaginationEnv.FIRST_PAGE_ACTION + "&from=mini'>首页</a> ");
		temp.append(" <a href='").append(linkTile).append(
				"=" + PaginationEnv.ABOVE_PAGE_ACTION + "&from=mini'>上页</a> ");
		temp.append(" <a href='").append(linkTile).append(
				"=" + PaginationEnv.NEXT_PAGE_ACTION + "&from=mini'>下页</a> ");
		temp.append(" <a href='").append(linkTile).append(
				"=" + PaginationEnv.LAST_PAGE_ACTION + "&from=mini'>尾页</a> ");
		// Example: page 3, size 10, 25 rows gives start 21 and end 30, clamped to 25, shown as
		// (21-25)/25.
		int start = record.getPageSize() * (record.getCurrentPage() - 1) + 1;
		int end = record.getPageSize() * record.getCurrentPage();
		end = end > record.getRowCount() ? record.getRowCount() : end;
		temp.append("(").append(start).append("-").append(end).append(")")
				.append("/").append(record.getRowCount());
		return temp.toString();
	}
}
