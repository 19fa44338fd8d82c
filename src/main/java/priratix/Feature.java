package priratix;

/**
 * This class is extended by every feature: it keeps the sequence it is calculated for and the
 * feature vector once calculated.
 */

public abstract class Feature {

	protected Sequence sequence;
	/**
	 * Stays null until calculateFeatureVect runs.
	 */
	protected double[] vectFeature;

	public Feature(Sequence sequence) {
		this.sequence = sequence;
	}

	/**
	 * Calculates the feature vector of the sequence into vectFeature.
	 */
	abstract void calculateFeatureVect();

}
