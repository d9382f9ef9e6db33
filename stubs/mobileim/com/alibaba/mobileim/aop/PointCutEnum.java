// Stand-in for the Alibaba mobile IM SDK's com.alibaba.mobileim.aop.PointCutEnum.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
	CONVERSATION_FRAGMENT_UI_POINTCUT
}
