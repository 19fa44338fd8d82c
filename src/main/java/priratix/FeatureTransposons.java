package priratix;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class counts the transposon sequences that contain the sequence or its reverse complement.
 */

public class FeatureTransposons extends Feature {

	/**
	 * Static and shared by all instances. It must be set before calculateFeatureVect.
	 */
	private static ArrayList<String> transposonList = null;

	public FeatureTransposons(Sequence sequence) {
		super(sequence);
	}

	@Override
	public void calculateFeatureVect() {
		// Layout is [transposons containing the sequence, transposons containing its reverse complement].
		vectFeature = new double[2];
		String revCompl = FeatureGenomic.getRevSeq(FeatureGenomic.getComplSeq(sequence.getSequence()));

		// The list must be set beforehand, or this loop throws NullPointerException.
		for (String transposon : transposonList) {
			// A transposon counts at most once per orientation, however often it holds the read; a
			// read equal to its reverse complement counts in both entries.
			if (transposon.contains(sequence.getSequence())) {
				vectFeature[0]++;
			}
			if (transposon.contains(revCompl)) {
				vectFeature[1]++;
			}
		}
		System.out.println("***Transposons*** \t" + Arrays.toString(vectFeature));
	}

	public void setTransposonList(ArrayList<String> transposonList) {
		// Although called on an instance, this sets the list for every instance.
		FeatureTransposons.transposonList = transposonList;
	}

}
