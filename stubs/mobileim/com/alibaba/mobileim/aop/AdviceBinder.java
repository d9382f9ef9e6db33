// Stand-in for the Alibaba mobile IM SDK's com.alibaba.mobileim.aop.AdviceBinder: remembers the UI class bound to a pointcut.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;

public class AdviceBinder {
	private static final EnumMap<PointCutEnum, Class<?>> advices = new EnumMap<>(PointCutEnum.class);

	public static void bindAdvice(PointCutEnum pointCut, Class<?> advice) {
		advices.put(pointCut, advice);
	}

	public static Class<?> getAdvice(PointCutEnum pointCut) {
		return advices.get(pointCut);
	}
}
