/*
 * Groups two nested tallies, Age and Gender, each read through getters with no setters. The age
 * bands are separate ints with a total field beside them. Nothing here adds up the bands or checks
 * that they match total, so a caller needing them to agree must compare the figures itself.
 */
package com.huawei.holobase.bean;

/**
 * Customer analysis of one channel: the customers counted by gender and by age band.
 */
public class CustomerAnalysisBean {
    private Age age;
    private Gender gender;

    public Age getAge() {
        return age;
    }

    public Gender getGender() {
        return gender;
    }

    public static class Age {
        private int total;
        private int age_17;
        private int age_18_25;
        private int age_26_30;
        private int age_31_35;
        private int age_36_40;
        private int age_41_50;
        private int age_51;

        public int getTotal() {
            return total;
        }

        public int getAge_17() {
            return age_17;
        }

        public int getAge_18_25() {
            return age_18_25;
        }

        public int getAge_26_30() {
            return age_26_30;
        }

        public int getAge_31_35() {
            return age_31_35;
        }

        public int getAge_36_40() {
            return age_36_40;
        }

        public int getAge_41_50() {
            return age_41_50;
        }

        public int getAge_51() {
            return age_51;
        }
    }

    public static class Gender {
        /**
         * male and female are independent counts; neither is derived from the other or from
         * Age.total.
         */
        private int male;
        private int female;

        public int getMale() {
            return male;
        }

        public int getFemale() {
            return female;
        }
    }
}
