/*
 * Bridges the project's BitBuffer and ByteGrid to ZXing's BitArray and ByteMatrix. buildMatrix
 * copies the data bits into a BitArray, lets ZXing's MatrixUtil fill a fresh ByteMatrix of the
 * grid's size, then copies each row back into the grid. applyMaskPenaltyRule1 copies the grid the
 * other way and asks MaskUtil for the score. Both reach ZXing by class name through
 * QrEncoder.call, so ZXing only ever works on its own copies.
 */
package qrencoder;

import bits.BitBuffer;

import codec.EncodingException;

import com.google.zxing.common.BitArray;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import grid.ByteGrid;

/** Builds the QR matrix and scores mask penalty rule 1 with ZXing's MatrixUtil and MaskUtil. */
public final class MatrixBuilder {
    private MatrixBuilder() {}

    /**
     * A WriterException from ZXing reaches the caller as the EncodingException raised by
     * QrEncoder.call.
     */
    public static void buildMatrix(BitBuffer dataBits, ErrorCorrectionLevel level, Version version, int maskPattern, ByteGrid matrix) throws EncodingException {
        BitArray bits = new BitArray();
        // ZXing takes only its own BitArray, so the first dataBits.size bits are appended one by
        // one, in order.
        for (int i = 0; i < dataBits.size; i++) {
            bits.appendBit(dataBits.get(i));
        }
        // ZXing fills this separate matrix, so each row of matrix.cells must hold at least width
        // bytes to receive the copy.
        ByteMatrix built = new ByteMatrix(matrix.width, matrix.height);
        QrEncoder.call(classNamed("MatrixUtil"), "buildMatrix", new Class[] {BitArray.class, ErrorCorrectionLevel.class, Version.class, int.class, ByteMatrix.class},
                bits, level, version, maskPattern, built);
        for (int y = 0; y < matrix.height; y++) {
            System.arraycopy(built.getArray()[y], 0, matrix.cells[y], 0, matrix.width);
        }
    }

    /** Rule 1: runs of five or more same-coloured modules in rows (horizontal) or columns. */
    public static int applyMaskPenaltyRule1(ByteGrid matrix, boolean isHorizontal) {
        // The penalty is scored on a copy, so the caller's grid is not touched.
        ByteMatrix copy = new ByteMatrix(matrix.width, matrix.height);
        for (int y = 0; y < matrix.height; y++) {
            System.arraycopy(matrix.cells[y], 0, copy.getArray()[y], 0, matrix.width);
        }
        try {
            // A WriterException is not expected from scoring, so one is rethrown unchecked rather
            // than declared.
            return (Integer) QrEncoder.call(classNamed("MaskUtil"), "applyMaskPenaltyRule1Internal", new Class[] {ByteMatrix.class, boolean.class}, copy, isHorizontal);
        } catch (EncodingException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Resolves a class in ZXing's encoder package by its simple name; a missing class surfaces as
     * IllegalStateException.
     */
    private static Class classNamed(String name) {
        try {
            return Class.forName("com.google.zxing.qrcode.encoder." + name);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
