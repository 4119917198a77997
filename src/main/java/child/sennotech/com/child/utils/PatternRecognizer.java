/*
 * Keeps one reference pattern per integer tag, scaled to 0 to 1, and labels new int sequences by
 * the nearest reference, measured as the sum of absolute differences. The list form of learn ranks
 * samples by their total distance to the others and averages the most central half over 20
 * positions. It then passes the result to setPattern, which scales and stores it. recognize
 * compares a scaled input with every reference and reports the closest tag with a confidence. All
 * state sits in the single instance returned by getInstance.
 */
package child.sennotech.com.child.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatternRecognizer {
    public static final int TAG_WALK    = 0;
    public static final int TAG_RUN     = 1;
    public static final int TAG_JUMP    = 2;
    public static final int TAG_ASCEND  = 3;
    public static final int TAG_DESCEND = 4;
    public static final int TAG_FORWARD = 5;
    public static final int TAG_BACKWARD= 6;
    public static final int TAG_LEFT    = 7;
    public static final int TAG_RIGHT   = 8;


    private static final String TAG = "PatternRecognizer";
    /**
     * Built when the class loads; the private constructor means every caller shares this one
     * instance and its pattern map.
     */
    private static PatternRecognizer ourInstance = new PatternRecognizer();

    public static PatternRecognizer getInstance() {
        return ourInstance;
    }

    private PatternRecognizer() {
    }


    private class LearningDataSet {
        private int mTag;
        private List<int[]> mPatterns = new ArrayList<>();
        private int mAmplitude;
        private double[] mNormalizedPattern;

        public int getTag() {
            return mTag;
        }

        public LearningDataSet(int tag) {
            this.mTag = tag;
        }

        public void learn(int[] pattern) {
            mPatterns.add(pattern);

            if (mPatterns.size() < 3) {
                return;
            }
        }
    }

    private Map<Integer, double[]> mPatternMap = new HashMap<>();
    private List<LearningDataSet> mLearningDataSetList = new ArrayList<>();

    /**
     * Appends the sample to every set already in the list whose tag matches.
     */
    public void learn(int tag, int[] pattern) {
        for (LearningDataSet dataSet : mLearningDataSetList) {
            if (dataSet.getTag() == tag) {
                dataSet.learn(pattern);
            }
        }
        LearningDataSet dataSet = new LearningDataSet(tag);
        dataSet.learn(pattern);
    }

    /**
     * Needs a non-empty list of samples that each hold at least 20 values; an empty list fails at
     * the first get below.
     */
    public int[] learn(int tag, List<int[]> patterns) {
        List<PatternDistance> sumList = new ArrayList<>();
        for (int i = 0; i < patterns.size(); i++) {
            double sumOfI = 0;
            for (int j = 0; j < patterns.size(); j++) {
                // A sample's distance to itself is 0, so sumOfI is its total distance to all the
                // other samples.
                sumOfI += patternDistance(normalize(patterns.get(i)), normalize(patterns.get(j)));
            }
            PatternDistance pd = new PatternDistance();
            pd.pattern = patterns.get(i);
            pd.distance = sumOfI;
            sumList.add(pd);
        }

        Collections.sort(sumList, new Comparator<PatternDistance>() {
            @Override
            public int compare(PatternDistance lhs, PatternDistance rhs) {
                return Double.compare(lhs.distance, rhs.distance);
            }
        });

        for (PatternDistance pd : sumList) {
            Log.i(TAG, "Sorted: " + pd.distance);
        }
        // average the closest half of the samples, or the one sample there is
        int half = Math.max(1, sumList.size() / 2);
        // Example: five samples give half 2, so each of the 20 positions becomes the mean of the
        // raw values of the two most central samples.
        int[] average = new int[20];
        for (int k = 0; k < average.length; k++) {
            int sum = 0;
            for (int l = 0; l < half; l++) {
                PatternDistance pd = sumList.get(l);
                sum += pd.pattern[k];
            }
            // Integer division drops the remainder, so 7 / 2 gives 3, and the short cast keeps
            // only the low 16 bits before the value widens back to int.
            average[k] = (short) (sum / half);
        }
        StringBuilder sb = new StringBuilder();
        for (int k : average) {
            sb.append(String.format("0x%04X, ", k));
        }
        Log.i(TAG, "learn: " + sb.toString() + ", for tag: " + tag);
        this.setPattern(tag, average);
        return average;
    }

    public void setPattern(int tag, int[] pattern) {
        // Only logs how far the new pattern lies from each stored one, including its own old
        // entry; the map changes only after the loop.
        for (Map.Entry<Integer, double[]> pair : mPatternMap.entrySet()) {
            double distance = patternDistance(pair.getValue(), normalize(pattern));
            Log.i(TAG, "pattern tag: " + tag + " ,to tag: " + pair.getKey() + ", distance: " + distance);
        }

        mPatternMap.put(tag, normalize(pattern));
    }

    /**
     * Scales values into 0 to 1. Example: {2, 4, 6} gives {0, 0.5, 1}. A flat pattern gives 0
     * everywhere.
     */
    private double[] normalize(int[] pattern) {
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] > max) max = pattern[i];
            if (pattern[i] < min) min = pattern[i];
        }
        double[] result = new double[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            result[i] = max == min ? 0 : (double) (pattern[i] - min) / (max - min);
        }
        return result;
    }

    /**
     * Sums absolute differences over the shorter length and ignores extra entries. Example: {0,
     * 0.5, 1} against {0, 1, 1} gives 0.5.
     */
    private double patternDistance(double[] stand, double[] pattern) {
        double d = 0;
        int min = Math.min(stand.length, pattern.length);
        for (int i = 0; i < min; i++) {
            d += Math.abs(pattern[i] - stand[i]);
        }

        return d;
    }

    /**
     * Range of the raw values, e.g. {3, 9, 5} gives 6; unlike normalize it keeps the original
     * scale.
     */
    public int amplitude(int[] pattern) {
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i : pattern) {
            if (i > max) max = i;
            if (i < min) min = i;
        }

        return max - min;
    }

    public RecognizeResult recognize(int[] pattern) {
        RecognizeResult result = new RecognizeResult();
        double distance = Double.MAX_VALUE;
        double totalDistance = 0;
        for (Map.Entry<Integer, double[]> pair : mPatternMap.entrySet()) {
            double distanceNew = patternDistance(pair.getValue(), normalize(pattern));
            Log.i(TAG, "recognize tag: " + pair.getKey() + ", distance: " + distanceNew);
            // Strict less-than keeps whichever tied reference comes first in HashMap iteration
            // order.
            if (distanceNew < distance) {
                distance = distanceNew;
                result.tag = pair.getKey();
            }
            totalDistance += distanceNew;
        }

        // Example: distances 2 and 6 give 1 - 2/8 = 0.75. With no stored references the tag stays
        // 0, and Double.MAX_VALUE divided by 0 makes the confidence negative infinity.
        result.confidence = 1 - distance / totalDistance;

        return result;
    }

    public class RecognizeResult {
        int tag;
        double confidence;

        public int getTag() {
            return tag;
        }

        public double getConfidence() {
            return confidence;
        }
    }

    /**
     * Pairs a raw sample with its summed distance so the samples can be sorted.
     */
    private class PatternDistance {
        int[] pattern;
        double distance;
    }
}
