package priratix;

import java.util.ArrayList;
import java.util.Arrays;

public class FeatureKmersPos extends Feature {

	/**
	 * Static and shared by all instances. It must be set before calculateFeatureVect, or a
	 * NullPointerException follows.
	 */
	private static ArrayList<String> kMersList = null;

	public FeatureKmersPos(Sequence sequence) {
		super(sequence);
	}

	@Override
	public void calculateFeatureVect() {

		double[] vectResult = new double[kMersList.size()];

		for (int j = 0; j < kMersList.size(); j++) {
			vectResult[j] = calculateKmerPosition(kMersList.get(j));
		}

		vectFeature = vectResult;
		System.out.println("***Kmer-Pos*** \t" + Arrays.toString(vectFeature));
	}

	/**
	 * if there is a k-mer sequence in the genomic sequence, return the index of
	 * the first insertion of the k-mer from the start of the genomic sequence
	 * plus 1.
	 * 
	 * The final value of k-mer position is normalized by the genomic sequence
	 * length.
	 */
	private double calculateKmerPosition(String kmer) {
		ArrayList<String> kmersList = getAllNKmersList(kmer);

		int[] allPos = new int[kmersList.size()];
		int i = 0;
		boolean isOneTimePresent = false;
		for (String kkmer : kmersList) {
			// The +1 makes positions 1-based, so 0 means the k-mer is absent.
			int position = sequence.getSequence().indexOf(kkmer) + 1;

			if (position == 0) {
				// An absent expansion gets MAX_VALUE so it never wins the minimum against one that
				// was found.
				position = Integer.MAX_VALUE;
			} else {
				isOneTimePresent = true;
			}

			allPos[i] = position;
			i++;
		}
		if (isOneTimePresent) {
			// Earliest 1-based start over all expansions, divided by length: first hit at index 4
			// in 20 bases gives 5/20 = 0.25. Any hit gives at least 1/length, so the 0.0 below is
			// distinct from "found".
			return (double) getMinArray(allPos) / sequence.getSequence().length();
		} else {
			return 0.0;
		}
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
		// Replaces the first N of each k-mer with A, C, G, T until none remain; the list is never
		// empty.
		while (kmersListContainsN(kmersList)) {

			ArrayList<String> kmersToRemove = new ArrayList<String>();
			ArrayList<String> kmersToAdd = new ArrayList<String>();
			for (String kmer : kmersList) {
				if (kmer.contains("N")) {
					// remove the k-mers that contain the letter N
					kmersToRemove.add(kmer);

					int indexCharN = kmer.indexOf("N");
					String[] charsGen = {"A", "C", "G", "T"};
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

	// returns the smallest value of the array
	private int getMinArray(int[] array) {
		// The array must be non-empty; here it always has at least one element.
		int min = array[0];
		for (int i = 1; i < array.length; i++) {
			if (min > array[i]) {
				min = array[i];
			}
		}
		return min;
	}

	public void setkMersList(ArrayList<String> kMersList) {
		FeatureKmersPos.kMersList = kMersList;
	}
}
