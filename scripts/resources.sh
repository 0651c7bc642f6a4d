#!/usr/bin/env bash
# Unpacks the AAR dependencies and runs Debian's aapt: R classes for every R package the code imports,
# and the resource APK that Robolectric reads. Called by Maven (exec-maven-plugin) in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
t=target
mkdir -p $t/aars/main $t/aars/test $t/generated-sources/r
for kind in main test; do
  for aar in $t/aar-$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ -d $t/aars/$kind/$name ] || unzip -q -o "$aar" -d $t/aars/$kind/$name
  done
done
# each AAR's own package where it brings resources
res_args=() pkgs=(com.cyvivex.core com.cyvivex.coupons com.cyvivex.ordering com.cyvivex.ordering.common
  com.cyvivex.ordering.invenue com.cyvivex.ordering.local com.cyvivex.ordering.airport
  com.cyvivex.usermanagement com.cyvivex.wallet)
for d in $t/aars/main/*/; do
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    [ -d "$d/res" ] && res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
