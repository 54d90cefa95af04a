/*
 * Summarises key-press, scroll and drag counts with a productivity percentage that is either
 * computed from them, landing between 0 and 100, or supplied directly.
 */
package com.tech.workflowpulse.model;

public class ProductivitySummary {
    private int keyPressCount;
    private int scrollCount;
    private int mouseDragCount;
    private double productivity;
    private int minKey = 200;
    private int maxKey = 500;
    private int minScroll = 100;
    private double fullPoint = 1;
    private double zeroPoint = 0;

    public ProductivitySummary(int keyPressCount, int scrollCount, int mouseDragCount) {
        this.keyPressCount = keyPressCount;
        this.scrollCount = scrollCount;
        this.mouseDragCount = mouseDragCount;
        productivity = calculateProductivity();
    }

    /**
     * Takes productivity as given without recomputing it, so it need not match the counts.
     */
    public ProductivitySummary(int keyPressCount, int scrollCount, int mouseDragCount, double productivity) {
        this.keyPressCount = keyPressCount;
        this.scrollCount = scrollCount;
        this.mouseDragCount = mouseDragCount;
        this.productivity = productivity;
    }

    /**
     * Keys: 500 or more score 1, under 200 score 0, otherwise count/500, so 199 gives 0 but 200
     * jumps to 0.4. Scroll and drag each score 1 at 100 or more and 0 otherwise, and drag reuses
     * minScroll. Example: 300 keys, 150 scrolls and 50 drags give (0.6 + 1 + 0) / 3 × 100 ≈ 53.3.
     */
    private double calculateProductivity() {
        double keyPressPercentage = keyPressCount >= maxKey ? fullPoint : keyPressCount < minKey ? zeroPoint : (double) keyPressCount / maxKey ;
        double scrollPercentage = scrollCount >= minScroll ? fullPoint : zeroPoint;
        double mouseDragPercentage = mouseDragCount >= minScroll ? fullPoint : zeroPoint;
        return ((keyPressPercentage + scrollPercentage + mouseDragPercentage) / 3) * 100;
    }

    public int getKeyPressCount() {
        return keyPressCount;
    }

    public int getScrollCount() {
        return scrollCount;
    }

    public int getMouseDragCount() {
        return mouseDragCount;
    }

    public double getProductivity() {
        return productivity;
    }
}
