/*
 * Measures how close the sequence lies to two kinds of histone marks, read from static maps of
 * chromosome key to an array of mark coordinates. For each chromosome key in a map, the centre of
 * each of the sequence's positions on that chromosome is compared with the nearest mark. The
 * smallest distance across all chromosomes becomes one vector value, or Integer.MAX_VALUE if no
 * position falls on any key. Both setters must run before calculateFeatureVect.
 */
package priratix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FeatureMethyl extends Feature {

	private static HashMap<String, int[]> H3K9me3 = null;
	private static HashMap<String, int[]> H3K27me3 = null;

	public FeatureMethyl(Sequence sequence) {
		super(sequence);
	}

	@Override
	public void calculateFeatureVect() {
		vectFeature = new double[2];
		int[] minDistMethyByChro = new int[H3K9me3.keySet().size()];
		int j = 0;
		for (String chrStd : H3K9me3.keySet()) {
			minDistMethyByChro[j] = getMinMethylationDistanceByChr(H3K9me3, chrStd);
			j++;
		}
		vectFeature[0] = getMinArray(minDistMethyByChro);

		minDistMethyByChro = new int[H3K27me3.keySet().size()];
		j = 0;
		for (String chrStd : H3K27me3.keySet()) {
			minDistMethyByChro[j] = getMinMethylationDistanceByChr(H3K27me3, chrStd);
			j++;
		}
		vectFeature[1] = getMinArray(minDistMethyByChro);
		System.out.println("***Methylation*** \t" + Arrays.toString(vectFeature));
	}

	private int getMinMethylationDistanceByChr(HashMap<String, int[]> histone, String chrStd) {
		ArrayList<Position> positionsByChr = getPositionsByChr(chrStd);
		int[] minDistMethyChromo = new int[positionsByChr.size()];
		int i = 0;
		for (Position pos : positionsByChr) {
			minDistMethyChromo[i] = getMinDistMethyByPos(histone.get(chrStd),
					(pos.getStart() + sequence.getSequence().length() / 2 - 1));
			i++;
		}

		// no position on this chromosome: the maximal distance is returned
		if (positionsByChr.isEmpty()) {
			return Integer.MAX_VALUE;
		}
		return getMinArray(minDistMethyChromo);
	}

	/**
	 * Expects tabP sorted ascending, because the scan stops at the first mark above p and compares
	 * it only with the mark before it. With marks {900, 1050} and p 1012, the result is min(38,
	 * 112) = 38. When p lies past the last mark, the result is its distance to that mark.
	 */
	private int getMinDistMethyByPos(int[] tabP, int p) {
		for (int i = 0; i < tabP.length; i++) {
			if (tabP[i] > p) {
				if (i != 0) {
					return Math.min(tabP[i] - p, p - tabP[i - 1]);
				}
				return (tabP[i] - p);
			}
		}
		return (p - tabP[tabP.length - 1]);
	}

	private ArrayList<Position> getPositionsByChr(String chrStd) {
		ArrayList<Position> pList = new ArrayList<Position>();
		for (Position pos : sequence.getPositions()) {
			if (pos.getChromosome().equals(chrStd)) {
				pList.add(pos);
			}
		}
		return pList;
	}

	public static double[] intArrayToDoubleArray(int[] ints) {
		double[] doubles = new double[ints.length];
		for (int i = 0; i < ints.length; i++) {
			doubles[i] = ints[i];
		}
		return doubles;
	}

	public void setH3K9me3(HashMap<String, int[]> H3K9me3) {
		FeatureMethyl.H3K9me3 = H3K9me3;
	}

	public void setH3K27me3(HashMap<String, int[]> H3K27me3) {
		FeatureMethyl.H3K27me3 = H3K27me3;
	}

	// returns the smallest value of the array
	private int getMinArray(int[] array) {
		int min = array[0];
		for (int i = 1; i < array.length; i++) {
			if (min > array[i]) {
				min = array[i];
			}
		}
		return min;
	}
}
