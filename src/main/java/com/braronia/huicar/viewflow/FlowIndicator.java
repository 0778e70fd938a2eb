/*
 * Contract for an indicator that follows a ViewFlow's view switches and scroll offsets.
 */
package com.braronia.huicar.viewflow;

/***
 * 图片滚动指示器--点指示器
 *
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    public void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);
}
