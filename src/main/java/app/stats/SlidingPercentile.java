/*
 * Keeps weighted float samples whose weights sum to at most maxWeight, and returns the value at
 * which cumulative weight, in sorted order, reaches half the total. addSample sorts with
 * VALUE_COMPARATOR, appends the new sample and trims weight from the front of that order;
 * percentile sorts with WEIGHT_COMPARATOR before scanning. sortState records which comparator last
 * sorted the list (1 or 0, -1 before any sort), so repeated calls of one kind skip the sort.
 * Removed sample objects go into a pool of up to five for reuse.
 */
package app.stats;

import app.compare.ModeComparator;

import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;
import java.util.Collections;

public final class SlidingPercentile {
    public static final ModeComparator VALUE_COMPARATOR = new ModeComparator(8);
    public static final ModeComparator WEIGHT_COMPARATOR = new ModeComparator(9);
    public final ListSectionAdapter[] samplePool = new ListSectionAdapter[5];
    public final ArrayList samples = new ArrayList();
    public final int maxWeight;
    public int sortState = -1;
    public int pooledCount = 0;
    public int totalWeight = 0;
    /**
     * Gives each sample a rising index in insertion order.
     */
    public int insertionCounter = 0;

    public SlidingPercentile(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    public final void addSample(int weight, float value) {
        ListSectionAdapter sample;
        if (this.sortState != 1) {
            Collections.sort(this.samples, VALUE_COMPARATOR);
            this.sortState = 1;
        }
        int pooled = this.pooledCount;
        if (pooled > 0) {
            ListSectionAdapter[] pool = this.samplePool;
            int last = pooled - 1;
            this.pooledCount = last;
            sample = pool[last];
        } else {
            sample = new ListSectionAdapter();
        }
        int index = this.insertionCounter;
        this.insertionCounter = index + 1;
        sample.index = index;
        sample.weight = weight;
        sample.value = value;
        this.samples.add(sample);
        this.totalWeight += weight;
        // Trim weight from the front of the list until the total fits the maximum.
        while (true) {
            int total = this.totalWeight;
            int max = this.maxWeight;
            if (total > max) {
                int excess = total - max;
                ListSectionAdapter first = (ListSectionAdapter) this.samples.get(0);
                int firstWeight = first.weight;
                // Example: maxWeight 10 and total 13 after adding give excess 3; a first sample of
                // weight 2 is removed (total 11, object pooled), then the next one of weight 4 is
                // cut to 3 (total 10), which ends the loop.
                if (firstWeight <= excess) {
                    this.totalWeight -= firstWeight;
                    this.samples.remove(0);
                    int count = this.pooledCount;
                    // Once five objects are pooled, further removed samples are dropped.
                    if (count < 5) {
                        this.pooledCount = count + 1;
                        this.samplePool[count] = first;
                    }
                } else {
                    first.weight = firstWeight - excess;
                    this.totalWeight -= excess;
                }
            } else {
                return;
            }
        }
    }

    public final float percentile() {
        if (this.sortState != 0) {
            Collections.sort(this.samples, WEIGHT_COMPARATOR);
            this.sortState = 0;
        }
        // Example: weights 2, 3 and 5 in sorted order give half 5; the cumulative sum goes 2, then
        // 5, so the second sample's value is returned.
        float half = this.totalWeight * 0.5f;
        int cumulative = 0;
        for (int i = 0; i < this.samples.size(); i++) {
            ListSectionAdapter sample = (ListSectionAdapter) this.samples.get(i);
            cumulative += sample.weight;
            if (cumulative >= half) {
                return sample.value;
            }
        }
        if (this.samples.isEmpty()) {
            return Float.NaN;
        }
        return ((ListSectionAdapter) C1_2.h(this.samples, 1)).value;
    }
}
