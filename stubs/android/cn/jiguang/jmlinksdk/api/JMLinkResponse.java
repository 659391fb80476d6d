// Stand-in for JiGuang JMLink's JMLinkResponse: receives the parameters of a link routed by JMLinkAPI.
package cn.jiguang.jmlinksdk.api;

public interface JMLinkResponse {
    void response(JMLinkResponseObj responseObj);
}
