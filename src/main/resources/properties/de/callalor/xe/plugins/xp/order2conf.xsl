<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns a papiNet V1R10 PurchaseOrder, its default namespace stripped, into an OrderConfirmation:
  the root, header, line items and summary take their OrderConfirmation names, the purchase order
  number becomes the confirmation's reference, and everything else is copied.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/PurchaseOrder">
    <OrderConfirmation>
      <xsl:apply-templates select="node()"/>
    </OrderConfirmation>
  </xsl:template>

  <xsl:template match="PurchaseOrderHeader">
    <OrderConfirmationHeader>
      <xsl:apply-templates select="@*|node()"/>
    </OrderConfirmationHeader>
  </xsl:template>

  <xsl:template match="PurchaseOrderNumber">
    <OrderConfirmationReference OrderConfirmationReferenceType="PurchaseOrderNumber">
      <xsl:value-of select="."/>
    </OrderConfirmationReference>
  </xsl:template>

  <xsl:template match="PurchaseOrderLineItem">
    <OrderConfirmationLineItem>
      <xsl:apply-templates select="@*|node()"/>
    </OrderConfirmationLineItem>
  </xsl:template>

  <xsl:template match="PurchaseOrderSummary">
    <OrderConfirmationSummary>
      <xsl:apply-templates select="@*|node()"/>
    </OrderConfirmationSummary>
  </xsl:template>

  <!-- copies, without the namespace declarations of the purchase order's root -->
  <xsl:template match="*">
    <xsl:element name="{name()}">
      <xsl:apply-templates select="@*|node()"/>
    </xsl:element>
  </xsl:template>

  <xsl:template match="@*|text()|comment()|processing-instruction()">
    <xsl:copy/>
  </xsl:template>
</xsl:stylesheet>
