/*
 * Builds every server endpoint URL the app calls by joining one base host with a fixed path, and
 * exposes each as a public static String. The base comes from the "sule.host" system property,
 * with a built-in default, and is read once when this class is first loaded. Each field below is
 * computed then, so the property has to be set before any code touches Constants; setting it later
 * changes nothing. Because the base comes from a method call, none of these fields are
 * compile-time constants, so other classes read them at runtime instead of copying the text in.
 */
package com.elrivia.sule.constants;

public class Constants {
/**
 * Every path below starts with "/", so a base given through the property must not end in "/", or
 * the URLs would contain "//".
 */
public static final String LOSTHOST = System.getProperty("sule.host", "https://203.0.113.10");

public static final String LOGIN = LOSTHOST+"/zhipin/login.php";//登录
public static final String LOGIN_GETCODE = LOSTHOST+"/zhipin/sendsms.php";//获取验证码
public static final String LOGIN_CHECKCODE = LOSTHOST+"/zhipin/checksms.php";//验证验证码
public static final String BOSSSEARCH = LOSTHOST+"/zhipin/search_intention.php";//搜索求职意向

public static final String CHECK = LOSTHOST+"/zhipin/checkpassw.php";//检测账号是否存在
public static final String QUICK = LOSTHOST+"/zhipin/vercode_login.php";//验证登录


public static final String JOBLIST = LOSTHOST+"/zhipin/jobs_list.php";//岗位搜索列表
/**
 * Unlike the other URLs, this one ends in "?str=", so callers append the search text right after
 * it; for example "abc" gives the base plus "/zhipin/search_job_prelist.php?str=abc".
 */
public static final String SEARCHPRELIST=LOSTHOST+"/zhipin/search_job_prelist.php?str="; 
public static final String SEARCH = LOSTHOST+"/zhipin/search_jobslist.php";//岗位搜索
public static final String JOBCOLLECT = LOSTHOST+"/zhipin/jobcollect.php";//岗位收藏
public static final String DELCOLLECT = LOSTHOST+"/zhipin/del_jobscollect.php";//删除收藏
public static final String COMMUNICATE = LOSTHOST+"/zhipin/list_commuboss.php";//沟通
/**
 * The same URL as BOSSCREATECHAT, so changing the path here does not change that field; both must
 * be edited together.
 */
public static final String CREATECOM = LOSTHOST+"/zhipin/createCommunicate.php";//创建沟通
public static final String COLLECT = LOSTHOST+"/zhipin/list_jobcollect.php";//收藏


public static final String HOSIPTAL = LOSTHOST+"/zhipin/list_company.php";//医院列表
public static final String HOSIPTAL_POSITION = LOSTHOST+"/zhipin/company_hotjob.php";//该医院的岗位列表
/**
 * The same URL as BOSSGETCPPHOTO; the two fields are separate strings with equal text.
 */
public static final String LUNBO = LOSTHOST+"/zhipin/getcompanyphotos.php"; //轮播
 
public static final String USER = LOSTHOST+"/zhipin/setbasic.php";//修改用户信息
public static final String GETUSERINFO = LOSTHOST+"/zhipin/getbasic.php";//获取用户信息
public static final String ARCHIVE = LOSTHOST+"/zhipin/setArchive.php";//修改个人简历

 
public static final String GETARCHIVE = LOSTHOST+"/zhipin/getArchive.php";//获取个人简历
public static final String INTERESTED = LOSTHOST+"/zhipin/list_resumefavor.php";//感兴趣

 
public static final String BROWSE = LOSTHOST+"/zhipin/list_resumeviewer.php";//谁查看过简历

 
public static final String SENDJOB = LOSTHOST+"/zhipin/createjob.php";//发布岗位

 
public static final String GETBOSSINFO = LOSTHOST+"/zhipin/getbossinfo.php";//boss获取个人资料
public static final String UPDATEBOSSINFO = LOSTHOST+"/zhipin/setbossinfo.php";//boss修改个人资料
public static final String BOSSDELJOB = LOSTHOST+"/zhipin/job_deal.php";//有效展示，注销，彻底删除  

public static final String BOSSGETCOLLECT = LOSTHOST+"/zhipin/bossget_favolist.php";//获取我的收藏列表 
public static final String BOSSDELCOLLECT = LOSTHOST+"/zhipin/del_resumefav.php";//删除简历收藏 

public static final String BOSSCOLLECT = LOSTHOST+"/zhipin/resumecollect.php";//简历收藏

 
public static final String BOSSCARD = LOSTHOST+"/zhipin/upload_cardlogo.php";//名片
/**
 * Equal in text to CREATECOM; only the field name differs.
 */
public static final String BOSSCREATECHAT = LOSTHOST+"/zhipin/createCommunicate.php";//名片-》聊天
public static final String BOSSGETJOBDETAIL = LOSTHOST+"/zhipin/job_detail.php";//获取岗位详情

public static final String BOSSGETFAVOR = LOSTHOST+"/zhipin/list_jobsfavor.php";//简历详情页 》 相似职位
public static final String BOSSGETSEEJOB = LOSTHOST+"/zhipin/list_jobviewer.php";//简历详情页 》 TA也投递过


 
public static final String BOSSGETCOMMUUSER = LOSTHOST+"/zhipin/list_commuuser.php";//沟通过的用户列表


/**
 * Equal in text to LUNBO; only the field name differs.
 */
public static final String BOSSGETCPPHOTO = LOSTHOST+"/zhipin/getcompanyphotos.php";//获取公司照片


public static final String BOSSUPDATACPPIC = LOSTHOST+"/zhipin/upload_companyPhotos.php";//上传公司照片


public static final String BOSSDELCPPIC = LOSTHOST+"/zhipin/del_companyphotos.php";//删除公司照片
 
public static final String BOSSGETJOBLIST = LOSTHOST+"/zhipin/bossget_joblist.php";//获取我的招聘列表 

public static final String AVATAR = LOSTHOST+"/zhipin/setavatar.php";//修改头像

public static final String BOSSCHANGEJOB = LOSTHOST+"/zhipin/modjob.php";//修改已发布的岗位

public static final String CHANGEPHONE = LOSTHOST+"/zhipin/checkSMSreset.php";//更换手机号

public static final String IM = LOSTHOST+"/zhipin/IMopen.php";//获取im账号

public static final String VERSIONUPDATE = LOSTHOST+"/zhipin/checkNewapp.php";//版本更新

public static final String GETJLLIST = LOSTHOST+"/zhipin/intent_list.php" ;//获取求职意向列表

public static final String SUGGEST = LOSTHOST+"/zhipin/addsuggest.php";//意见反馈

}
