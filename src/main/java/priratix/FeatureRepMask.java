package priratix;

import java.util.Arrays;

/**
 * This class counts the repeat-masked bases (N) around the best position found by the cluster
 * feature.
 */

public class FeatureRepMask extends FeatureGenomic {

	private FeatureCluster featureCluster;

	public FeatureRepMask(Sequence sequence, FeatureCluster featureCluster) {
		// Windows here are 40000 bases.
		super(sequence, 40000);
		this.featureCluster = featureCluster;
	}

	@Override
	public void calculateFeatureVect() {
		// The cluster feature must be calculated first, since its first best position is read
		// here.
		String genSeq = getGenSeqAround(featureCluster.bestPositions.get(0));
		vectFeature = new double[1];
		for (int i = 0; i < genSeq.length(); i++) {
			// Only uppercase N counts.
			if (genSeq.charAt(i) == 'N') {
				vectFeature[0]++;
			}
		}
		System.out.println("***RepMask*** \t" + Arrays.toString(vectFeature));
	}

}
