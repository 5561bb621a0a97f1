// Stands in for nend's NendAdUserFeature: what the app tells the network about its user
package net.nend.android;

public class NendAdUserFeature {

    public enum Gender { MALE, FEMALE }

    public final int age;
    public final Gender gender;

    private NendAdUserFeature(int age, Gender gender) {
        this.age = age;
        this.gender = gender;
    }

    public static class Builder {

        private int age;
        private Gender gender;

        public Builder setAge(int age) {
            this.age = age;
            return this;
        }

        public Builder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public NendAdUserFeature build() {
            return new NendAdUserFeature(age, gender);
        }
    }
}
