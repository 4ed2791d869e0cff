/*
 * Wraps a single amount for JSON exchange through Gson. The setter returns the same instance so it
 * can be chained while a request body is built.
 */
package org.minovik.hyti.connector.cottontail.model;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class CarrotsDto {

    @SerializedName("amount")
    private Double amount = null;

    public CarrotsDto setAmount(Double amount) {
        this.amount = amount;
        return this;
    }

    public Double getAmount() {
        return amount;
    }


    /**
     * Two instances are equal when their amounts match under Double.equals, which counts two NaN
     * values as equal and 0.0 and -0.0 as different.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CarrotsDto that = (CarrotsDto) o;
        return Objects.equals(this.amount, that.amount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class Carrots {\n");

        sb.append("    amount: ").append(arg(amount)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String arg(java.lang.Object o) {
        return o == null ? "null" : o.toString().replace("\n", "\n    ");

    }
}
