package priratix;

import java.util.Arrays;

/**
 * This class flags the 1U and the 10A of the sequence.
 */

public class FeatureUAonly extends Feature {

	public FeatureUAonly(Sequence sequence) {
		super(sequence);
	}

	@Override
	public void calculateFeatureVect() {
		// Layout is [U flag, A flag], as FeatureKmersFreqUA computes them.
		double[] vectResult = new double[2];

		// calculate the value of feature U
		if (sequence.getSequence().startsWith("T")) {
			// Set when the first base is T; reads are stored with T in place of U.
			vectResult[0] = 1;
		}

		// calculate the value of feature A
		if (sequence.getSequence().charAt(9) == 'A') {
			// The tenth base is index 9, so a read shorter than ten bases throws before this.
			vectResult[1] = 1;
		}

		vectFeature = vectResult;
		System.out.println("---UA--- \t" + Arrays.toString(vectFeature));
	}

}
