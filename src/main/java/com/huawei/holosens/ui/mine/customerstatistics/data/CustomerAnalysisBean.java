/*
 * Holds one customer analysis result as two nested holders of long counts, one split by gender and
 * one by age band. Each holder exposes getters only.
 */
package com.huawei.holosens.ui.mine.customerstatistics.data;

/**
 * Customer analysis of one channel: the customers counted by gender and by age band.
 */
public class CustomerAnalysisBean {
    private CustomerAnalysisGender gender;
    private CustomerAnalysisAge age;

    /**
     * Nothing in this class sets this field or age, so either stays null unless filled from
     * outside.
     */
    public CustomerAnalysisGender getGender() {
        return gender;
    }

    public CustomerAnalysisAge getAge() {
        return age;
    }

    public static class CustomerAnalysisGender {
        private long male;
        private long female;

        public long getMale() {
            return male;
        }

        public long getFemale() {
            return female;
        }
    }

    public static class CustomerAnalysisAge {
        /**
         * total is stored as its own field, not summed from the age bands, so it need not equal
         * their sum.
         */
        private long total;
        private long age17;
        private long age1825;
        private long age2630;
        private long age3135;
        private long age3640;
        private long age4150;
        private long age51;

        public long getTotal() {
            return total;
        }

        public long getAge17() {
            return age17;
        }

        public long getAge1825() {
            return age1825;
        }

        public long getAge2630() {
            return age2630;
        }

        public long getAge3135() {
            return age3135;
        }

        public long getAge3640() {
            return age3640;
        }

        public long getAge4150() {
            return age4150;
        }

        public long getAge51() {
            return age51;
        }
    }
}
