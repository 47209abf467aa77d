package com.bradarix.dhz.android.entity;

/**
 * One day of stock (use_date and that day's price) from the server, and also one cell of the
 * order screens' calendar grid. The grid fields are set by the screens, not sent by the server.
 */
public class TicketDateBean implements Cloneable {

    /**
     * "yyyy-MM-dd".
     */
    private String use_date;
    /**
     * A decimal as text.
     */
    private String sale_price;

    /**
     * Grid cell kind: 1 month header, 2 day, anything else an empty padding cell.
     */
    private int dateType;
    /**
     * Mark of a day cell: 1 check-in, 2 check-out, 0 none.
     */
    private int itemType;
    /**
     * Day of month of a day cell.
     */
    private int d;
    /**
     * Year and zero-based month of a month header.
     */
    private int y;
    private int m;

    /**
     * A cell of the given kind with nothing else set (e.g. 0 for padding).
     */
    public TicketDateBean(int dateType) {
        this.dateType = dateType;
    }

    /**
     * A day cell with no stock: only its day of month, no date or price.
     */
    public TicketDateBean(int dateType, int d) {
        this.dateType = dateType;
        this.d = d;
    }

    /**
     * A month header for year y and zero-based month m.
     */
    public TicketDateBean(int dateType, int y, int m) {
        this.dateType = dateType;
        this.y = y;
        this.m = m;
    }

    /**
     * A field-by-field copy, so changing the copy leaves the grid cell as it was.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUse_date() {
        return use_date;
    }

    public void setUse_date(String use_date) {
        this.use_date = use_date;
    }

    public String getSale_price() {
        return sale_price;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    public int getY() {
        return y;
    }

    public int getM() {
        return m;
    }
}
