package priratix;

import java.util.ArrayList;
import java.util.Arrays;

public class FeatureKmersFreqUA extends Feature {

    /**
     * Static and shared by all instances. It must be set through setkMersList before
     * calculateFeatureVect, or a NullPointerException follows.
     */
    private static ArrayList<String> kMersList = null;

    public FeatureKmersFreqUA(Sequence sequence) {
        super(sequence);
    }

    @Override
    public void calculateFeatureVect() {
        // Layout is [U flag, one frequency per k-mer, A flag], hence k-mer count + 2.
        double[] vectResult = new double[kMersList.size() + 2];

        // calculate the value of feature U
        if (sequence.getSequence().startsWith("T")) {
            vectResult[0] = 1;
        } else {
            vectResult[0] = 0;
        }

        // calculate the value of kmers
        for (int j = 0; j < kMersList.size(); j++) {
            vectResult[j + 1] = calculateKmerFrequency(kMersList.get(j));
        }

        // calculate the value of feature A
        if (sequence.getSequence().charAt(9) == 'A') {
            vectResult[vectResult.length - 1] = 1;
        } else {
            vectResult[vectResult.length - 1] = 0;
        }

        vectFeature = vectResult;
        System.out.println("---UA & Kmer-Freq--- \t" + Arrays.toString(vectFeature));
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
        // A k-mer with n N's expands to 4^n k-mers, one N per pass: "NA" gives AA, CA, GA, TA.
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

    private double calculateKmerFrequency(String kmer) {
        ArrayList<String> kmersList = getAllNKmersList(kmer);
        int gCount = 0;
        for (String kkmer : kmersList) {
            int count = 0;
            int idx = 0;
            // Counts overlapping hits, because the search restarts one base after each match.
            while ((idx = sequence.getSequence().indexOf(kkmer, idx)) != -1) {
                idx++;
                count++;
            }
            gCount += count;
        }
        // Total hits over all expansions divided by sequence length; 0/0 gives NaN for an empty
        // sequence.
        return (double) gCount / sequence.getSequence().length();
    }


    public void setkMersList(ArrayList<String> kMersList) {
        FeatureKmersFreqUA.kMersList = kMersList;
    }
}
