package com.torreno.adNew.rewardvideo;

/**
 * Called by AdRvChannelBase.visitArrayAllItem once for each of the channel's items, in priority
 * order.
 */
public interface AdRvItemVisitor {
    /**
     * Items arrive one at a time; the visitor gets no index or count.
     */
    void visitItem(AdRvItemBase specificItem);
}
