/*
 * Maps a main-menu entry from JSON through Gson, and its identity rests on the Function key alone.
 * equals and hashCode ignore id, name and sort, so two entries with the same function are equal
 * and collapse to one in hash-based sets.
 */
package app.config;

import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class MenuFunction {
    @SerializedName("Id")
    private String id;

    @SerializedName("Nombre")
    private String name;

    @SerializedName("Sort")
    private String sort;

    @SerializedName("Function")
    private String function;

    public MenuFunction(String function){
        this.function = function;
    }

    public String getName() {
        return name;
    }

    /**
     * When the function is FuncMiEntorno, a null, empty or "0" sort is replaced by "7" and written
     * back to the field, so toString and later calls also see "7". Other functions get sort back
     * unchanged, possibly null.
     */
    public String getSort() {
        if (Objects.equals(function, "FuncMiEntorno")) {
            if (sort == null || sort.isEmpty() || sort.equals("0")) {
                sort = "7";
            }
        }
        return sort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (getClass() != o.getClass()) return false;
        MenuFunction other = (MenuFunction) o;
        if (function == null) {
            return other.function == null;
        } else return function.equals(other.function);
    }

    @Override
    public int hashCode() {
        // A null function hashes to 0, consistent with equals accepting a null function.
        return Objects.hashCode(function);
    }


    @Override
    public String toString() {
        System.out.println("TOSTRING");
        return "FuncionesPrincipales{" +
                "Id='" + id + '\'' +
                ", Nombre='" + name + '\'' +
                ", Sort='" + sort + '\'' +
                ", Function='" + function + '\'' +
                '}';
    }
}
