package child.sennotech.com.child.model;

import java.util.List;

/**
 * Reference weights by age for boys and girls, read from assets/weight.json:
 * {"male":[{"age":6,"weight":21.3},...],"female":[...]} (age in years, weight in kg).
 */
public class BigDataWeightStatistics {
    private List<MaleBean> male;
    private List<FemaleBean> female;

    public List<MaleBean> getMale() {
        return male;
    }

    public List<FemaleBean> getFemale() {
        return female;
    }

    public static class MaleBean {
        private int age;
        private float weight;

        public int getAge() {
            return age;
        }

        public float getweight() {
            return weight;
        }
    }

    public static class FemaleBean {
        private int age;
        private float weight;

        public int getAge() {
            return age;
        }

        public float getweight() {
            return weight;
        }
    }
}
