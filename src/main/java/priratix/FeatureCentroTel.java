package priratix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * This class searches studies the location of the sequence with respect centromeres and telomeres.
 */

public class FeatureCentroTel extends Feature {

	/**
	 * This map is static and is set through an instance setter, so every instance shares the last
	 * map that was set. It must be set before calculateFeatureVect runs.
	 */
	private static HashMap<String, int[]> centroTeloPos= null;


	public FeatureCentroTel(Sequence sequence) {
		super(sequence);
	}


	/**
	 * This methods calculates the feature vector for the sequence
	 */
	@Override
	public void calculateFeatureVect() {

		/** minimum length to consider from centro/telomeres **/
		int[] vectFeatureTemp= new int[4];
		//:Length: The length to telomere/centromere is the minimum
		//between:
		//:
		//:pst_from_telo: The position of the left edge of the sequence (including the PAS) relatively to the centromere/telomere.
		// The position number is negative on the left of the centromere/telomere.
		//The position number is positive on the right of the centromere/telomere.
		for (int i=0; i<4; i++){// telocent Type {0:telomere-reverse, 1:telomere-forward, 2:centromere-reverse, 3:centromere-forward}
			// For each of the four reference points, take the minimum over all chromosomes;
			// chromosomes with no positions contribute Integer.MAX_VALUE.
			int[] minDist = new int[centroTeloPos.keySet().size()];
			int j=0;
			for(String chro:centroTeloPos.keySet()){
				minDist[j] = getMinDistanceChromosome(chro ,i);
				j++;
			}
			vectFeatureTemp[i]=getMinArray(minDist);
		}
		this.vectFeature = intArrayToDoubleArray(vectFeatureTemp);
		System.out.println("***CentroTel*** 	"+Arrays.toString(this.vectFeature));

	}

	/**
	 * Get the minimum distance to centromeres or telomeres
	 * 
	 * @param chro
	 * @param teloCentType
	 * @return the minimum distance to centromeres or telomeres 
	 */
	private int getMinDistanceChromosome(String chro, int teloCentType) {
		int seqEnd;
		ArrayList<Position> positionsInChromo = this.sequence.getPositionsByChr(chro);
		int[] minDistChromo= new int[positionsInChromo.size()];
		int k=0;
		for(Position currentPos:positionsInChromo){
			// Last base covered by the sequence. Example: start 100 and length 50 gives 149.
			seqEnd=currentPos.getStart() + sequence.getSequence().length()-1;
			if(currentPos.getStart()>centroTeloPos.get(chro)[teloCentType]){
				minDistChromo[k]=currentPos.getStart()-centroTeloPos.get(chro)[teloCentType];
			}

			else if(seqEnd>centroTeloPos.get(chro)[teloCentType]){

				// The sequence overlaps the reference point, so its distance is marked as
				// Integer.MAX_VALUE and it never wins the minimum.
				minDistChromo[k]= Integer.MAX_VALUE;
			}
			else{
				minDistChromo[k]=centroTeloPos.get(chro)[teloCentType]-seqEnd;

			}
			k++;
		}
		// This check is needed before getMinArray, which reads element 0 and would fail on an
		// empty array.
		if(positionsInChromo.isEmpty()){
			return Integer.MAX_VALUE;
		}
		return getMinArray(minDistChromo);
	}
	/**
	 * Returns an array of doubles from an array of ints
	 * 
	 * @param ints
	 * @return an array of doubles from an array of ints
	 */
	public static double[] intArrayToDoubleArray(int[] ints) {
		double[] doubles = new double[ints.length];
		for (int i = 0; i < ints.length; i++) {
			doubles[i] = ints[i];
		}
		return doubles;
	}
	/**
	 * Sets centroTeloPos positions
	 * 
	 * @param centroTeloPos
	 */
	public void setCentroTeloPos(HashMap<String, int[]> centroTeloPos) {

		this.centroTeloPos = centroTeloPos;

	}
	/**
	 * Returns the minimum value in the array of ints given.
	 * 
	 * @param array
	 * @return the minimum value in the array of ints given.
	 */
	private int getMinArray(int[] array){
		// Assumes the array has at least one element.
		int min = array[0];
		for (int i=1;i<array.length;i++){
			if (min>array[i]){
				min=array[i];
			}
		}
		return min;
	}

}
