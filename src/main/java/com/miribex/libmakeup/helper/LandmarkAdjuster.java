/*
 * Moves two dependent landmark points when one of a fixed set of key points changes. adjust stores
 * the BeautyData in pointSource and applies each rule in its table whose key matches the index. A
 * rule reads three reference points, converts them with PointArrayUtils.toCurvePoints, and writes
 * two coordinate pairs from the result back into the same BeautyData. pointSource is set before
 * any rule runs, because getTriplePoints and applyRule read it.
 */
package com.miribex.libmakeup.helper;

import android.graphics.PointF;

import com.miribex.libbeautycommon.data.BeautyData;
import com.miribex.libbeautycommon.facebeauty.PointArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class LandmarkAdjuster {
    private BeautyData pointSource;

    public void adjust(BeautyData ps, int keyPointIndex) {
        // Indices in 52..77 that no rule uses as a key pass this guard but change nothing; for
        // example, 53 matches no rule.
        if (keyPointIndex < 52 || keyPointIndex > 77) {
            return;
        }

        // Example: for key 72, the rule reads points 52, 72 and 55 in that order and overwrites
        // points 53 and 54.
        List<MoveRule> moveRules = new ArrayList<>();
        moveRules.add(new MoveRule(52, 72, 52, 73, 53, 57));
        moveRules.add(new MoveRule(55, 72, 55, 73, 54, 56));
        moveRules.add(new MoveRule(58, 75, 58, 76, 59, 63));
        moveRules.add(new MoveRule(61, 75, 61, 76, 60, 62));
        moveRules.add(new MoveRule(72, 52, 72, 55, 53, 54));
        moveRules.add(new MoveRule(73, 52, 73, 55, 57, 56));
        moveRules.add(new MoveRule(75, 58, 75, 61, 59, 60));
        moveRules.add(new MoveRule(76, 58, 76, 61, 63, 62));

        this.pointSource = ps;
        applyRules(moveRules, keyPointIndex);
    }

    private void applyRules(List<MoveRule> rules, int keyPointIndex) {
        // The eight keys in the table are distinct, so at most one rule fires per call.
        for (MoveRule rule : rules) {
            if (keyPointIndex == rule.key) {
                applyRule(rule);
            }
        }
    }

    private void applyRule(MoveRule rule) {
        PointF[] prePoints = getTriplePoints(rule);
        // The result must hold at least eight floats, because indices 6 and 7 are read below.
        float[] pointArray = PointArrayUtils.toCurvePoints(prePoints, 1);
        // entries 2-3 and 6-7 of the converted array are the new positions of the two target points
        float[] destE = { pointArray[2], pointArray[3] };
        float[] destF = { pointArray[6], pointArray[7] };

        pointSource.setPoint(rule.targetE, destE);
        pointSource.setPoint(rule.targetF, destF);
    }

    private PointF[] getTriplePoints(MoveRule rule) {
        PointF[] triplePoint = new PointF[3];

        float[] ptA = pointSource.getPoint(rule.indexA);
        float[] ptB = pointSource.getPoint(rule.indexB);
        float[] ptC = pointSource.getPoint(rule.indexC);

        triplePoint[0] = new PointF(ptA[0], ptA[1]);
        triplePoint[1] = new PointF(ptB[0], ptB[1]);
        triplePoint[2] = new PointF(ptC[0], ptC[1]);
        return triplePoint;
    }

    private static class MoveRule {
        private int key;
        private int indexA;
        private int indexB;
        private int indexC;
        private int targetE;
        private int targetF;

        private MoveRule(int key, int indexA, int indexB, int indexC, int targetE, int targetF) {
            this.key = key;
            this.indexA = indexA;
            this.indexB = indexB;
            this.indexC = indexC;
            this.targetE = targetE;
            this.targetF = targetF;
        }
    }
}
