/*
 * Renders the HTML pager for a PaginationRecord. An empty or null record gets a single no-data
 * message. Otherwise it emits first, previous, next and last links, the row, page-size and
 * page-position counts, and a page-number box with a go button, all pointing at the record's link
 * URI plus an action parameter from PaginationEnv.
 */
package cn.norrira.jar.pagination;

@SuppressWarnings("unchecked")
public class PaginationBiz extends AbstractPaginationBiz {
	
	public String getLink(PaginationRecord tp) {
		// A null record and a record with zero or negative rowCount are treated the same and
		// produce no navigation at all.
		if(tp == null || tp.getRowCount() < 1){
			return "<div align='center'>没有满足条件的数据列表</div>";
		}else{
			// "&" is appended directly, so with linkUri "list.do?id=1" every link becomes
			// "list.do?id=1&action=first", "...&action=next" and so on.
			StringBuffer linkTile = new StringBuffer(tp.getLinkUri());
			linkTile.append("&").append(PaginationEnv.ACTION_NAME);
			
			StringBuffer temp = new StringBuffer("<div align='center'>");
			temp.append(" <a href='").append(linkTile).append("=").append(PaginationEnv.FIRST_PAGE_ACTION)
					.append("'>首页</a> ");
			temp.append(" <a href='").append(linkTile).append("=").append(PaginationEnv.ABOVE_PAGE_ACTION)
					.append("'>上一页</a> ");
			temp.append(" <a href='").append(linkTile).append("=").append(PaginationEnv.NEXT_PAGE_ACTION)
					.append("'>下一页</a> ");
			temp.append(" <a href='").append(linkTile).append("=").append(PaginationEnv.LAST_PAGE_ACTION)
					.append("'>尾页</a> ");
			temp.append("共").append(tp.getRowCount()).append("条记录");
			temp.append(" 每页").append(tp.getPageSize()).append("条记录");
			temp.append(" 页次:").append(tp.getCurrentPage()).append("/").append(tp.getPageCount());
			
			// Pressing Enter in the box only rewrites the surrounding form's action to the
			// given-page URL and leaves submission to the browser, while the button rewrites the
			// action and submits. Both need an enclosing form, which this markup does not create.
			temp.append("<input type='text' size=3 maxlength=5 value='").append(tp.getCurrentPage()).append("' name='")
					.append(PaginationEnv.PAGE_NUMBER_INPUT_NAME).append("' onkeydown=\"if(event.keyCode==13)"
							+ " this.form.action='").append(linkTile).append("=").append(PaginationEnv.GIVEN_PAGE_ACTION).append("';\">页")
							.append("<input type='button' name='goto' value='转到' onclick=\"this.form.action='")
							.append(linkTile).append("=").append(PaginationEnv.GIVEN_PAGE_ACTION)
							.append("';this.form.submit();\">");
			
			temp.append("</div>");
			return temp.toString();
		}
	}
}
