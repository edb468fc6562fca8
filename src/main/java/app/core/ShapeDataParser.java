/*
 * Reads one shape from JSON into ShapeData: a closed flag, vertices, and in and out tangents,
 * optionally wrapped in an array for an animated value. Each tangent is an offset, so it is added
 * to its vertex to give absolute cubic control points. Each consecutive pair of vertices becomes
 * one curve segment, and a closed shape gets one more segment back to the first vertex.
 */
package app.core;

import android.graphics.PointF;

import io.errors.JsonReader;

import app.state2.JsonOptions;

import curve.CubicCurveData;

import geometry.PointUtils;

import shape.ShapeData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ShapeDataParser implements ValueParser {
    public static final ShapeDataParser INSTANCE = new ShapeDataParser();

    /**
     * The order of these keys gives the selectName indices 0 to 3 that the switch below handles.
     */
    public static final JsonOptions JSON_NAMES = JsonOptions.of("c", "v", "i", "o");

    @Override
    public Object parse(JsonReader reader, float scale) {
        // peek() gives 1 at the start of an array and 2 at its end
        boolean animated = reader.peek() == 1;
        if (animated) {
            reader.beginArray();
        }
        boolean closed = false;
        List<PointF> pointsArray = null;
        List<PointF> inTangents = null;
        List<PointF> outTangents = null;
         
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(JSON_NAMES)) {
                case 0:
                    closed = reader.nextBoolean();
                    break;
                case 1:
                    pointsArray = JsonPointReader.readPoints(reader, scale);
                    break;
                case 2:
                    inTangents = JsonPointReader.readPoints(reader, scale);
                    break;
                case 3:
                    outTangents = JsonPointReader.readPoints(reader, scale);
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        if (reader.peek() == 2) {
            reader.endArray(); // Consume the closing bracket of an animated value.
        }

        // All three point lists are required, while a missing "c" leaves closed as false.
        if (pointsArray == null || inTangents == null || outTangents == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        }

        // An empty vertex list gives an open shape at the origin with no curves, even when the
        // JSON says closed.
        if (pointsArray.isEmpty()) {
            return new ShapeData(new PointF(), false, Collections.<CubicCurveData>emptyList());
        }
        int length = pointsArray.size();
        PointF vertex = pointsArray.get(0);
        List<CubicCurveData> pointList = new ArrayList<>(length);
        // Segment i uses the out tangent of vertex i-1 and the in tangent of vertex i, so both
        // tangent lists need at least as many entries as there are vertices. For example, vertex
        // (0,0) with out (1,0) and vertex (10,0) with in (-1,0) give control points (1,0) and
        // (9,0).
        for (int i = 1; i < length; i++) {
            PointF point = pointsArray.get(i);
            PointF previousPoint = pointsArray.get(i - 1);
            PointF cp0 = outTangents.get(i - 1);
            PointF cp1 = inTangents.get(i);
            PointF shapeCP1 = PointUtils.addPoints(previousPoint, cp0);
            PointF shapeCP2 = PointUtils.addPoints(point, cp1);
            pointList.add(new CubicCurveData(shapeCP1, shapeCP2, point));
        }

        // The closing segment runs from the last vertex back to vertex 0, so n vertices yield n
        // curves instead of n-1.
        if (closed) {
            PointF point = pointsArray.get(0);
            PointF previousPoint = pointsArray.get(length - 1);
            PointF cp0 = outTangents.get(length - 1);
            PointF cp1 = inTangents.get(0);
            PointF shapeCP1 = PointUtils.addPoints(previousPoint, cp0);
            PointF shapeCP2 = PointUtils.addPoints(point, cp1);
            pointList.add(new CubicCurveData(shapeCP1, shapeCP2, point));
        }
        return new ShapeData(vertex, closed, pointList);
    }
}
