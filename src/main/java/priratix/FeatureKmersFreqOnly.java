package priratix;

import java.util.ArrayList;
import java.util.Arrays;

public class FeatureKmersFreqOnly extends Feature {

	/**
	 * Static and shared by all instances: a setter call on any instance replaces the list for all
	 * of them. It must be set before calculateFeatureVect, or a NullPointerException follows.
	 */
	private static ArrayList<String> kMersList = null;

	public FeatureKmersFreqOnly(Sequence sequence) {
		super(sequence);
	}

	@Override
	public void calculateFeatureVect() {

		double[] vectResult = new double[kMersList.size()];

		for (int j = 0; j < kMersList.size(); j++) {
			vectResult[j] = calculateKmerFrequency(kMersList.get(j));
		}

		vectFeature = vectResult;
		System.out.println("***Kmer-Freq*** \t" + Arrays.toString(vectFeature));
	}

	/**
	 * if a k-mer sequence of the list has the character N, return true. If none
	 * has an N, return false (method utilized in getAllNKmersList)
	 */
	private boolean kmersListContainsN(ArrayList<String> kmersList) {
		for (String kmer : kmersList) {
			if (kmer.contains("N")) {
				return true;
			}
		}
		return false;
	}

	// TODO: renommer la methode
	/**
	 * each k-mer that contains the letter N is removed (list= kmersToRemove)
	 * and for each k-mer with N, a list of new k-mers is created (list=
	 * kmersToAdd) where the first letter N is replaced by the nucleotides A, C,
	 * G and T sequentially; this is repeated until there is no letter N in the
	 * list
	 */
	private ArrayList<String> getAllNKmersList(String kmerWithN) {

		ArrayList<String> kmersList = new ArrayList<String>();

		kmersList.add(kmerWithN);
		// Each pass replaces the first N in every k-mer, so a k-mer with n N's ends as 4^n k-mers,
		// e.g. "ANT" gives AAT, ACT, AGT, ATT.
		while (kmersListContainsN(kmersList)) {

			ArrayList<String> kmersToRemove = new ArrayList<String>();
			ArrayList<String> kmersToAdd = new ArrayList<String>();
			for (String kmer : kmersList) {
				if (kmer.contains("N")) {
					// remove the k-mers that contain the letter N
					kmersToRemove.add(kmer);

					int indexCharN = kmer.indexOf("N");
					String[] charsGen = { "A", "C", "G", "T" };
					// In KmerList, remplace the letter N by the
					// nucleotides A, C, G and T sequentially
					for (String charGen : charsGen) {
						String currentKMer = kmer.substring(0, indexCharN) + charGen + kmer.substring(indexCharN + 1);
						kmersToAdd.add(currentKMer);
					}
				}
			}
			// supress the remaining k-mers with N of kmersList
			for (String kmer : kmersToRemove) {
				kmersList.remove(kmer);
			}
			// addd the new k-mers in kmersList
			kmersList.addAll(kmersToAdd);
		}
		return kmersList;
	}

	private double calculateKmerFrequency(String kmer) {
		ArrayList<String> kmersList = getAllNKmersList(kmer);
		int gCount = 0;
		for (String kkmer : kmersList) {
			int count = 0;
			int idx = 0;
			// Advancing by one rather than by the k-mer length counts overlapping hits: "AA"
			// occurs twice in "AAA".
			while ((idx = sequence.getSequence().indexOf(kkmer, idx)) != -1) {
				idx++;
				count++;
			}
			gCount += count;
		}
		// Hits of all expansions are summed, then divided by sequence length: 3 hits in 30 bases
		// give 0.1. An empty sequence gives NaN.
		return (double) gCount / sequence.getSequence().length();
	}

	public void setkMersList(ArrayList<String> kMersList) {
		FeatureKmersFreqOnly.kMersList = kMersList;
	}

}
