package cn.norrira.jar.dao;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;

/**
 * Supplies query text and its parameter values from a request and form. The values must line up
 * with the placeholders in order.
 */
public interface IHql {
    /**
     * 获得由dao直接调用的hql语句，但是和paraValue一一对其
     * 
     * @param request
     * @param form
     * @return hql
     */
    public String getHql(HttpServletRequest request, ActionForm form);

    /**
     * 获得按照hql语句的顺序设置针对值 比如hql=
     * "select count(*) from cn.norrira.kh.ffmc.pojo.xinxiimpl.Gprs.GprsZb as g where g.sBcId like '"+$form.sShText+"%' or g.status=1 and (g.id="
     * +$form.id+" or $form.dd="+$form.dd+")";
     * 
     * @param request
     * @param form
     * @return paraValue
     */
    public Object[] getParaValue(HttpServletRequest request, ActionForm form);
}
